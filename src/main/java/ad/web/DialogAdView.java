/*
 * Shows the ad's web view inside a `LoadingDialog`. The constructor tags the view with the item's
 * sort index and a type, stores the data and wires the bridges. `onAttach` loads the content if
 * needed, then builds and shows the dialog on the main thread. Messages pass through the shared
 * handler first, then three names dismiss the dialog or show or hide its spinner, and any other
 * name goes to the listener. Dismissing the dialog marks the view as not loaded, so the next
 * attach loads it again.
 */
package ad.web;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import org.json.JSONObject;

import app.thread.MainThreadRunner;
import app.loading.LoadingDialog;
import app.request2.Item;
import app.webbridge2.StringCodec;

/**
 * 弹窗视频广告
 */
public class DialogAdView extends BaseAdView implements DialogInterface.OnDismissListener , DialogInterface.OnShowListener {
    /**
     * Stays null until `onAttach` runs, so messages that arrive earlier fall through the null
     * checks and have no effect.
     */
    private LoadingDialog dialog;

    DialogAdView(Context context, Item data , String path) throws Exception {
        super(context , path);
        webView.setPosId(data.getSortIndex());
        webView.setType(StringCodec.decode(new byte[] {},
                new byte[] {}));
        adData = data;
        initBridges();
    }

    /**
     * Despite its name, `path` holds the message name, while the view's own path is read from
     * `webView` when forwarding.
     */
    @Override
    public void onMessage(String path, JSONObject data) {
        if (handleCommonMessage(path, data)) {
            return;
        }

        if (path.equals(StringCodec.decode(new byte[] {},
                new byte[] {}))) {
            // Each dialog message acts only while the dialog is showing, and is otherwise dropped.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } else if (path.equals(StringCodec.decode(new byte[] {},
                new byte[] {}))) {
            if (dialog != null && dialog.isShowing()) {
                dialog.setSpinnerShown(View.VISIBLE);
            }
        } else if (path.equals(StringCodec.decode(new byte[] {},
                new byte[] {}))) {
            if (dialog != null && dialog.isShowing()) {
                dialog.setSpinnerShown(View.GONE);
            }
        } else {
            // Names not matched here are forwarded with the view's path, and are lost if no
            // listener is set.
            if(messageListener != null) {
                messageListener.onMessage(webView.getPath(), path, data);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        // A `LoadingDialog` is built from an Activity, so any other context skips showing
        // entirely.
        if (!(context instanceof Activity)) return;
        final Activity ctx = (Activity) context;
        MainThreadRunner.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A reused cached view that is already loaded keeps its content instead of loading
                // again.
                if (!webView.isLoaded()) {
                    loadContent();
                }
                dialog = new LoadingDialog(ctx, webView);
                dialog.setOnDismissListener(DialogAdView.this);
                dialog.setOnShowListener(DialogAdView.this);
                dialog.show();
                // `destroyBtBridge` runs after `show`, once the view is placed in the dialog.
                webView.destroyBtBridge();
            }
        });
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if(webView == null) return;
        // Resetting the flag makes the next `onAttach` call `loadContent` again.
        webView.setLoaded(false);
    }
}
