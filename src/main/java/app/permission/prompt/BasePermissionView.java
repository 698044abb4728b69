/*
 * Abstract layout base for permission prompts: subclasses call notifyDismiss to forward a
 * dismissal to the DismissCallback given to setCallback, and must implement
 * openPermissionSettings.
 */
package app.permission.prompt;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class BasePermissionView extends ConstraintLayout {

    DismissCallback callback;

    /**
     * Does nothing while no callback has been set.
     */
    protected void notifyDismiss() {
        if (callback != null) {
            callback.dismiss();
        }
    }

    public BasePermissionView(@NonNull Context context) {
        super(context);
    }

    public void setCallback(DismissCallback callback) {
        this.callback = callback;
    }

    public abstract void openPermissionSettings();

    public interface DismissCallback {
        void dismiss();
    }

}
