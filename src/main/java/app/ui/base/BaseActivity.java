package app.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.BarUtils;
import com.norrotor.play.MainActivity;
import com.norrotor.play.R;

import app.lifecycle.PageStack;
import api.request.ActivityResult;
import app.stats.dispatch.StatsManager;
import app.util2.KeyboardVisibilityListener;
import app.log.AppUtils;
import app.strings.Strings;

public class BaseActivity extends FragmentActivity implements KeyboardVisibilityListener.KeyboardListener, PageStack.Page {

    protected View contentView = null;
    public boolean lightStatusBar;
    public int statusBarColor = AppUtils.toOpaqueColor(0xffffff);
    KeyboardVisibilityListener barHelper = new KeyboardVisibilityListener();
    /**
     * 是否剩余状态栏高度内边距(默认为true)
     */
    private boolean fitSystemWindows = true;
    private boolean firstResume;
    private boolean started;

    /**
     * 设置状态栏内填充
     */
    private void applyPadding() {
        if (contentView != null && contentView instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) contentView;
            int top = fitSystemWindows ? AppUtils.getStatusBarHeight() : 0;
            if(!fitSystemWindows || parent.getPaddingTop() < top){
                parent.setPadding(parent.getPaddingLeft(), top, parent.getPaddingRight(), parent.getPaddingBottom());
            }
        }
    }

    public void refreshStatusBar(){
        applyLightStatusBar(fitSystemWindows);
    }

    @Override
    public void finish() {
        super.finish();
        PageStack.getInstance().remove(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        StatsManager.getInstance().send(1, new ActivityResult(requestCode, resultCode, data));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(this instanceof MainActivity){
            PageStack.getInstance().clear();
        }
        PageStack.getInstance().push(this);
        final BaseActivity that = this;
        contentView = findViewById(android.R.id.content);
        contentView.setBackgroundColor(AppUtils.toOpaqueColor(0xf5f6f9));
        barHelper.attachTo(contentView);
        barHelper.addListener(this);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(()->that.refreshOnLayoutChange());
    }

    @Override
    protected void onDestroy() {
        PageStack.getInstance().remove(this);
        super.onDestroy();
        AppUtils.hideKeyboard(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshStatusBar();
        if(!firstResume){
            firstResume = true;
            onFirstResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(!started){
            started = true;
            BaseActivity that = this;
            AppUtils.runOnMainThreadDelayed(()->that.onLayoutReady(), 300);
        }
    }

    private void refreshOnLayoutChange(){
        if(BarUtils.isStatusBarLightMode(this) != lightStatusBar){
            refreshStatusBar();
        }
    }

    private void onLayoutReady(){
        onStatusBarReady();
    }

    @Override
    public void onKeyboardShown(int height) {
        lightStatusBar = true;
        refreshStatusBar();
    }

    public void resetStatusBar(){
        statusBarColor = 0xffffffff;
        getWindow().setStatusBarColor(0);
        contentView.setBackgroundColor(0xffffffff);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    @Override
    public void onKeyboardHidden() {
        lightStatusBar = false;
        refreshStatusBar();
    }

    @Override
    public Context getContext(){
        return this;
    }

    public void applyLightStatusBar(boolean value){
        fitSystemWindows = value;
        AppUtils.logDebug(Strings.lookup("", "") + value);
        applyPadding();
        BarUtils.setStatusBarVisibility(this, true);
        BarUtils.setNavBarLightMode(this, value);
        BarUtils.setStatusBarLightMode(this, lightStatusBar);
        getWindow().setStatusBarColor(statusBarColor);
    }

    public void applyStatusBarColor(int color){
        statusBarColor = color;
        getWindow().setStatusBarColor(color);
        contentView.setBackgroundColor(color);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    @Override
    public void setTheme(int resId) {
        super.setTheme(R.style.Theme_NoActionBar);
    }

    protected void onStatusBarReady(){}
    protected void onFirstResume(){}
}
