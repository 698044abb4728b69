/*
 * Referrer source that is never available and never calls its listener.
 */
package install.referrer;

public class DisabledReferrer extends ReferrerSource
{
    @Override
    public void fetchReferrer(ReferrerListener listener) {

    }

    @Override
    protected boolean checkAvailable() {
        return false;
    }
}
