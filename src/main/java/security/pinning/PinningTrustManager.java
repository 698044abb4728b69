/*
 * Server trust manager that accepts a chain only when at least one certificate's public-key
 * fingerprint appears in a fixed pin list and the platform's default trust manager also accepts
 * the chain. Each certificate becomes a CertificateFingerprint whose string is looked up in the
 * list, and the first hit ends the scan. Client checks and issuer listing are not supported and
 * throw.
 */
package security.pinning;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import app.codec.StringDecoder;

public class PinningTrustManager implements X509TrustManager {

    private final List<String> pins = Arrays.asList(new String[]{});

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
        // An empty chain is refused with IllegalArgumentException rather than
        // CertificateException, before any fingerprint is computed.
        if (x509Certificates.length == 0) {
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        boolean match = false;
        for (X509Certificate x509Certificate : x509Certificates) {
            String pin = new CertificateFingerprint(x509Certificate).toString();
            if (pins.contains(pin)) {
                match = true;
                break;
            }
        }

        if (!match) {

            // The failure message carries the whole pin list.
            throw new CertificateException(
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + pins.toString()
                            + StringDecoder.decode(new byte[]{}, new byte[]{})
            );
        }
        // A pinned key counts only in a chain the platform itself trusts
        systemTrustManager().checkServerTrusted(x509Certificates, authType);
    }

    /**
     * Builds a fresh default-algorithm factory on every call; init with a null KeyStore loads the
     * platform's default trusted CAs, and the first trust manager returned is cast to
     * X509TrustManager. Setup failures are rewrapped as CertificateException so callers see a
     * single checked type.
     */
    private static X509TrustManager systemTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            return (X509TrustManager) factory.getTrustManagers()[0];
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
        //No need to check client certificates
        throw new UnsupportedOperationException();
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, new byte[]{})
                + pins.toString() + StringDecoder.decode(new byte[]{}, new byte[]{});
    }

}
