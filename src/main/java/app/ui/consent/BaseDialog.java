package app.ui.consent;

import android.content.Context;
import android.content.Intent;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.dialog2.DialogCallback;
import app.lifecycle.PageStack;
import app.log.AppUtils;

public abstract class BaseDialog extends ConstraintLayout {
    protected String remarks;
    protected DialogCallback callback;

    private static void startAction() {
        Intent intent = new Intent(app.strings.Strings.getString("", ""));
        PageStack.getInstance().getTopActivity().startActivity(intent);
    }

    public BaseDialog(Context context) {
        super(context);
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void dismiss() {
        if (callback != null) {
            callback.dismiss();
        }
    }

    public void onShow() {
        if (callback != null) {
            callback.setupViews();
        }
    }

    protected void dismissDelayed() {
        AppUtils.runOnMainThreadDelayed(() -> startAction(), 300);
    }

    protected void notifyShown() {
        AppUtils.moveAppToBackAsync();
    }

    public void onChanged(int index) {
    }

    public abstract void onConfirm();

    public void onHide() {
        if (callback != null) {
            callback.release();
        }
    }

    public abstract void onCancel();
}
