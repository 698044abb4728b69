/*
 * Presents album, camera and cancel buttons, with the take_photo_anim window animation, and keeps
 * the dialog immersive. Album and camera clicks hand a permission callback to
 * TabManager.removeListener under a string key. That callback opens the album or camera on the top
 * activity through PhotoHelper when the reported permission string matches and the status is 2.
 * Any of the three buttons dismisses the dialog afterwards. setupWindow and applyImmersiveFlags
 * override BaseDialog hooks, keeping the window non-focusable until shown and hiding navigation.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norrotor.play.R;

import app.core.PhotoHelper;
import app.info.AppInfoUtils;
import app.lifecycle.PageStack;
import app.strings.Strings;
import app.ui.tab.TabManager;

public class TakePhotoDialog extends BaseDialog implements View.OnClickListener {

    private TextView albumText;
    private TextView cameraText;
    private TextView cancelText;

    /**
     * Any other permission name or any status other than 2 opens nothing.
     */
    private static void onCameraPermission(String permission, int status) {
        if (Strings.getString("", "").equals(permission) && status == 2) {
            PhotoHelper.getInstance().openCamera(PageStack.getInstance().getTopActivity());
        }
    }

    private static void onAlbumPermission(String permission, int status) {
        if (Strings.getString("", "").equals(permission) && status == 2) {
            PhotoHelper.getInstance().openAlbum(PageStack.getInstance().getTopActivity());
        }

    }

    @Override
    public void onClick(View v) {
        // Cancel matches neither branch and only dismisses.
        if (v.getId() == R.id.btn_album) {
            TabManager.getInstance().removeListener(Strings.getString("", ""), (permission, status) -> onAlbumPermission(permission, status));
        } else if (v.getId() == R.id.btn_camera) {
            TabManager.getInstance().removeListener(Strings.getString("", ""), (permission, status) -> onCameraPermission(permission, status));
        }

        // Dismissal runs after the callback is handed over, for every button.
        this.dismiss();
    }

    @Override
    public void setupWindow() {
        Window window = this.getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            if (decorView != null) {
                // The window stays non-focusable until shown and the show listener clears flag 8
                // again, so the immersive flags are applied first.
                window.addFlags(8);
                this.setOnShowListener(dialogInterface -> restoreWindowFlags(window, dialogInterface));
                this.applyImmersiveFlags(this);
                // Applies the immersive flags again whenever the system bars' visibility changes.
                decorView.setOnSystemUiVisibilityChangeListener(flags -> this.onSystemUiChanged(flags));
            }
        }
    }

    @Override
    protected void onSetContent() {
        super.onSetContent();
        this.setContentView(R.layout.show_phone_popup);
        this.cancelText = (TextView) this.findViewById(R.id.btn_cancel);
        this.cancelText.setText(AppInfoUtils.lookupValue(Strings.getString("", "")));
        this.albumText = (TextView) this.findViewById(R.id.btn_album);
        this.albumText.setText(AppInfoUtils.lookupValue(Strings.getString("", "")));
        this.cameraText = (TextView) this.findViewById(R.id.btn_camera);
        this.cameraText.setText(AppInfoUtils.lookupValue(Strings.getString("", "")));
        this.cameraText.setOnClickListener(this);
        this.cancelText.setOnClickListener(this);
        this.albumText.setOnClickListener(this);
        // The take_photo_anim style supplies this window's show and hide animations.
        this.getWindow().setWindowAnimations(R.style.take_photo_anim);
    }

    @Override
    public void applyImmersiveFlags(Dialog dialog) {
        View decorView = dialog.getWindow().getDecorView();
        int visibility = decorView.getSystemUiVisibility();
        // 4098 combines SYSTEM_UI_FLAG_IMMERSIVE_STICKY (4096) and SYSTEM_UI_FLAG_HIDE_NAVIGATION
        // (2) and is OR-ed onto the existing flags without clearing any.
        int newVisibility = 4098 | visibility;
        decorView.setSystemUiVisibility(newVisibility);
    }

    public TakePhotoDialog(@NonNull Context context, BaseDialog.DialogParams parmas, BaseDialog.DismissListener dismissListener) {
        super(context, parmas, dismissListener);
    }

    private void onSystemUiChanged(int flags) {
        this.applyImmersiveFlags(this);
    }

    private static void restoreWindowFlags(Window window, DialogInterface dialogInterface) {
        // Called from the show listener; clearing FLAG_NOT_FOCUSABLE lets the visible dialog
        // receive focus and key input.
        window.clearFlags(8);
    }
}
