package app.connection;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import app.body.AdRequest;
import okhttp3.OkHttpClient;
import security.pinning.PinningTrustManager;

/**
 * The https handler: a secure request trusts only the server keys that PinningTrustManager pins.
 */
public class HttpsHandler extends HttpHandler {

    @Override
    protected OkHttpClient.Builder client(AdRequest request) throws Exception {
        OkHttpClient.Builder builder = super.client(request);
        if (request.isSecure()) {
            final PinningTrustManager pinning = new PinningTrustManager();
            // OkHttp asks a trust manager for its issuers, which the pinning one has none of
            X509TrustManager trustManager = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    pinning.checkClientTrusted(chain, authType);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    pinning.checkServerTrusted(chain, authType);
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            };
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{trustManager}, null);
            builder.sslSocketFactory(context.getSocketFactory(), trustManager);
        }
        return builder;
    }
}
