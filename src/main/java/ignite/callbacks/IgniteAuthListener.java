/*
 * Callbacks for binding to a service and authenticating: success gives the binder or a promo code,
 * each failure a reason, plus an unsupported signal.
 */
package ignite.callbacks;

import android.content.ComponentName;
import android.os.IBinder;

public interface IgniteAuthListener {
    public void onIgniteServiceConnected(ComponentName name, IBinder service);
    public void onIgniteServiceAuthenticated(String promoCode);
    public void onIgniteServiceConnectionFailed(String reason);
    public void onIgniteServiceAuthenticationFailed(String reason);
    public void onOdtUnsupported();
}
