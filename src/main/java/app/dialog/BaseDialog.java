/*
 * Base dialog that takes a settings object and a dismiss callback when it is built. On create, a
 * subclass first installs its content through onSetContent, then the window gets its background,
 * the size and gravity from the overridable getters, and setupWindow hides the navigation bar.
 * onDialogShown and onDialogHidden put a loading overlay on the window's decor view and take it
 * off again. They share lastShowTime so that an overlay removed soon after it appeared stays up
 * for an extra second.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norrotor.play.R;

import app.ui.widget.LoadingView;
import app.log.AppUtils;

public class BaseDialog extends Dialog {
    protected Context context;
    protected DialogParams params;
    protected DismissListener dismissListener;
    public BaseDialog(@NonNull Context context, DialogParams params,DismissListener listener) {
        super(context, R.style.TransDialog);
        this.params = params;
        this.dismissListener = listener;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onSetContent runs before any window attribute is changed, so subclasses inflate and bind
        // their views there.
        onSetContent();
        Window window = this.getWindow();
        window.setBackgroundDrawableResource(R.drawable.sp_dlg_background);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = getWindowWidth();
        params.height = getWindowHeight();
        params.gravity = getGravity();
        window.setAttributes(params);
        setupWindow();
    }


    protected void onSetContent(){

    }

    protected int getGravity(){
        return Gravity.CENTER;
    } 

    protected int getWindowWidth(){
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    protected int getWindowHeight(){
        return WindowManager.LayoutParams.MATCH_PARENT;
    }


    protected DismissListener getDismissListener(){
        return dismissListener;
    }

    protected DialogParams getParams(){
        return params;
    }

    /**
     * Base settings type: isValid accepts everything and equals keeps Object identity, so
     * subclasses add their own fields and checks.
     */
    public static class DialogParams{
        public boolean isValid(){
            return true;
        }
        @Override
        public boolean equals(@Nullable Object obj) {
            return super.equals(obj);
        }
    }


    public interface DismissListener{
        void onDismiss();
    }


    public void setupWindow() {
        Window window = getWindow();
        if (window == null || window.getDecorView() == null) return;

        // 初始添加 FLAG_NOT_FOCUSABLE
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        // A Dialog keeps a single show listener, so any later setOnShowListener call replaces this
        // one and the window would then stay non-focusable.
        setOnShowListener(dialog -> {
            // Dialog 出现后移除 FLAG_NOT_FOCUSABLE
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        });

        // 应用沉浸式全屏
        applyImmersiveFlags(this);

        // 系统 UI 可见性变化监听
        window.getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
            // Reapplies the flags whenever system UI visibility changes, such as when a swipe
            // brings the navigation bar back.
            applyImmersiveFlags(BaseDialog.this);
        });
    }


    /**
     * Time the loading overlay was shown, or 0 when none is up; a value of 0 makes the next
     * onDialogHidden hide the overlay at once.
     */
    long lastShowTime=0;
    public void onDialogShown(){

        Window window = this.getWindow();
        if(window==null){
            return;
        }
        View decorView = window.getDecorView();
        if(decorView==null){
            return;
        }
        LoadingView.show((ViewGroup) decorView);
        lastShowTime = AppUtils.currentTimeMillis();
    }

    private void resetDecor(View decorView){
        LoadingView.hide((ViewGroup) decorView);
        lastShowTime=0;
    }


    public void onDialogHidden(){
        Window window = this.getWindow();
        if(window==null){
            return;
        }
        View decorView = window.getDecorView();
        if(decorView==null){
            return;
        }
        // Keeps a quickly dismissed overlay visible: shown at t=0 ms and hidden at t=300 ms, the
        // hide runs at t=1300 ms, a full second later rather than after the remaining 700 ms.
        if(AppUtils.currentTimeMillis()-lastShowTime<1000){
            AppUtils.runOnMainThreadDelayed(()->{
                                resetDecor(decorView);
                    },1000);
        }
        else{
            LoadingView.hide((ViewGroup) decorView);
            lastShowTime=0;
        }
    }


    public void applyImmersiveFlags(Dialog dialog) {
        View decorView = dialog.getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // ORs into the current visibility so flags set elsewhere on the decor view are kept.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | uiOptions);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

    }
}
