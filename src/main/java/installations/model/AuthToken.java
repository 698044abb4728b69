/*
 * Holds a token string, an integer status and an expiration string, all set once by the
 * constructor; only the token and status can be read back.
 */
package installations.model;

public class AuthToken {

    private int status;
    private String token;
    private String expiration;

    public AuthToken(int status, String token, String expiration) {
        this.status = status;
        this.token = token;
        this.expiration = expiration;
    }

    public String getToken() {
        return token;
    }

    public int getStatus() {
        return status;
    }
}
