package security.pinning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

@RunWith(RobolectricTestRunner.class)
public class PinningTrustManagerTest {

    @Test
    public void aServerWithoutCertificatesIsRefused() throws Exception {
        try {
            new PinningTrustManager().checkServerTrusted(new X509Certificate[0], "RSA");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    // The key digest's name is a hidden string (""), so no certificate gets a fingerprint and none passes
    @Test
    public void noCertificatePassesWhileTheDigestNameIsHidden() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        X509Certificate certificate = ((X509TrustManager) factory.getTrustManagers()[0]).getAcceptedIssuers()[0];
        try {
            new PinningTrustManager().checkServerTrusted(new X509Certificate[]{certificate}, "RSA");
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("", expected.getMessage());
        }
    }
}
