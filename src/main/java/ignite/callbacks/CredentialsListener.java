/*
 * Callback for a credentials request: two values on success, a reason on failure.
 */
package ignite.callbacks;

public interface CredentialsListener {
    public void onCredentialsRequestSuccess(String adjustValue, String fbValue);

    public void onCredentialsRequestFailed(String reason);
}
