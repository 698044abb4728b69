/*
 * Derives a text fingerprint of a certificate's public key: the encoded key is hashed with a
 * MessageDigest, then Base64 encoded and trimmed. Equality and hashing both go through that
 * string, so instances built from certificates that share a public key compare equal even when the
 * certificates differ.
 */
package security.pinning;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;

import app.codec.StringDecoder;
import app.log2.EventReporter;
import app.logging.CallerInfo;

public final class CertificateFingerprint {

    private final String fingerprint;

    public CertificateFingerprint(Certificate certificate) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{},
                    new byte[]{}));
        } catch (NoSuchAlgorithmException e) {
            EventReporter.reportDetails(null, e.toString(), CallerInfo.getCallerFileName(),
                    CallerInfo.getCallerMethodName());

            throw new IllegalStateException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        digest.reset();

        byte[] publicKey = certificate.getPublicKey().getEncoded();
        byte[] encoded = digest.digest(publicKey);
        // Base64.DEFAULT output ends with a newline, which trim removes so the result can be
        // compared with plain pin strings.
        fingerprint = Base64.encodeToString(encoded, Base64.DEFAULT).trim();
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof CertificateFingerprint) && o.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return fingerprint.hashCode();
    }

    @Override
    public String toString() {
        return fingerprint;
    }

}
