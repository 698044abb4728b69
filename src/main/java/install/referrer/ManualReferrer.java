/*
 * Referrer source that is never available and answers every fetch at once with failure.
 */
package install.referrer;

public class ManualReferrer extends ReferrerSource
{
    @Override
    public void fetchReferrer(ReferrerListener listener) {
        if (listener != null) {
            listener.onResult(false, null);
        }
    }

    @Override
    protected boolean checkAvailable() {
        return false;
    }
}
