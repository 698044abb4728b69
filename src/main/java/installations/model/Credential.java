/*
 * Mutable record of a label, a secret and an integer version. Each setter returns the same
 * instance so calls chain, as in new Credential().setLabel(a).setSecret(b); a version never set
 * reads as 0.
 */
package installations.model;

public class Credential {

    private String label;
    private String secret;
    private int version;

    public final Credential setSecret(String secret) {
        this.secret = secret;
        return this;
    }

    public String getSecret() {
        return secret;
    }

    public int getVersion() {
        return version;
    }

    public final Credential setLabel(String label) {
        this.label = label;
        return this;
    }

    public final Credential setVersion(int version) {
        this.version = version;
        return this;
    }

    public String getLabel() {
        return label;
    }
}
