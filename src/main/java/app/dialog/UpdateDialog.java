/*
 * An app update prompt that shows a ConfigItem's summary and link and starts the download through
 * DownloadManager. onSetContent runs initViews before bindUpdateInfo; that order matters because
 * binding writes into views that initViews looks up. initViews registers the dialog as a
 * DownloadManager observer, puts a RoundProgressView in place of the layout's progress bar and
 * makes the dialog non-cancelable. show and a confirm click each send an analytics event whose
 * value encodes isEnabled and the link.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norrotor.play.R;

import app.api.Analytics;
import app.strings.Strings;
import app.download3.DownloadManager;
import app.download.UpdateObserver;
import app.info.AppInfoUtils;
import app.log.AppUtils;
import app.storage.local.ImageLoader2;
import app.ui.widget.RoundProgressView;
import settings.ConfigItem;

public class UpdateDialog extends BaseDialog implements View.OnClickListener,UpdateObserver {

    private ImageView topIconView;
    private TextView versionTitleView;
    private TextView versionCodeView;
    private TextView updateMessageView;
    private TextView confirmView;
    private RoundProgressView progressBar;
    private TextView downloadSpeedView;
    private TextView totalNumberView;
    private ImageView closeIconView;
    private TextView downloadProgressView;
    private ImageView downloadIconView;
    private TextView titleMessageView;


    /**
     * When isEnabled is true the close icon is hidden. Together with setCancelable(false), that
     * leaves the user no way to close the dialog.
     */
    private void bindUpdateInfo() {
        UpdateParams updateInfo = getUpdateInfo();
        if(updateInfo.info.isEnabled()) {
            closeIconView.setVisibility(View.GONE);
        } else {
            closeIconView.setVisibility(View.VISIBLE);
        }
        // bind infos
        updateMessageView.setText(updateInfo.info.getSummary());
        versionCodeView.setText(updateInfo.info.getLink());
        // Installs a download listener that wraps this dialog, alongside the observer registered
        // in initViews.
        DownloadManager.getInstance().setListener(new ExitDialogHolder(this));
    }

    private void initViews() {
        DownloadManager.getInstance().addObserver(this);
        titleMessageView = findViewById(R.id.tv_update_title_message);
        downloadIconView = findViewById(R.id.iv_download_icon);
        topIconView = findViewById(R.id.iv_top_update_icon);
        ImageLoader2.getInstance().display(R.drawable.bg_version_update,topIconView);

        versionTitleView = findViewById(R.id.tv_version_title);
        versionTitleView.setText(AppInfoUtils.lookupValue(
                Strings.pick("", "")));

        versionCodeView = findViewById(R.id.tv_version_code);

        updateMessageView = findViewById(R.id.tv_update_message);
        updateMessageView.setText(Strings.pick("", "") + AppInfoUtils.lookupValue(
                Strings.pick("", "")));
        confirmView = findViewById(R.id.tv_confirm_update);
        confirmView.setText(AppInfoUtils.lookupValue(
                Strings.pick("", "")));

        progressBar = new RoundProgressView(getContext());
        progressBar.setBgColor(Color.parseColor(Strings.pick(
                "", "")));
        progressBar.setFrtColor(Color.parseColor(Strings.pick(
                "", "")));
        progressBar.setRadius(AppUtils.dpToPx(20));
        // The new progress view takes the placeholder's layout position; the two colours come from
        // picked strings that Color.parseColor must accept.
        AppUtils.replaceViewKeepingLayout(findViewById(R.id.progress_bar), progressBar);


        downloadSpeedView = findViewById(R.id.tv_download_speed);
        totalNumberView = findViewById(R.id.tv_total_number);
        closeIconView = findViewById(R.id.iv_close);
        downloadProgressView = findViewById(R.id.tv_download_progress);
        closeIconView.setOnClickListener(this);
        // With cancel off, back and outside touches do nothing, so the close icon is the only path
        // to dismiss.
        setCancelable(false);

        confirmView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Matched by view id. The analytics value is a marker chosen by isEnabled, then a
        // separator, then a prefix and the link. The download starts with the app name, the item's
        // subtitle and title and the package name, and the dialog stays open afterwards.
        if(v.getId() == R.id.tv_confirm_update) {
            String appName = AppUtils.getAppName();
            String value = "";
            if(getUpdateInfo().info.isEnabled()){
                value = Strings.pick("", "");
            }else {
                value = Strings.pick("", "");
            }
            String valueUrl = Strings.pick("", "") + getUpdateInfo().info.getLink();
            value = value   + Strings.pick("", "") + valueUrl;
            Analytics.track(Strings.pick("", ""), Strings.pick("", ""), null, value);
            DownloadManager.getInstance().startDownload(null,appName,getUpdateInfo().info.getSubtitle(),getUpdateInfo().info.getTitle(),getContext().getPackageName());
        }else if(v.getId() == R.id.iv_close) {
           dismiss();
        }
    }


    @Override
    public void show() {
        // Builds and tracks the same value as a confirm click, after the dialog is on screen.
        super.show();
        String value = "";
        if(getUpdateInfo().info.isEnabled()){
            value = Strings.pick("", "");
        }else {
            value = Strings.pick("", "");
        }
        String valueUrl = Strings.pick("", "") + getUpdateInfo().info.getLink();
        value = value   + Strings.pick("", "") + valueUrl;
        Analytics.track(Strings.pick("", ""), Strings.pick("", ""), null, value);
    }

    @Override
    protected void onSetContent() {
        super.onSetContent();
        setContentView(R.layout.dlg_version_update);
        initViews();
        bindUpdateInfo();
    }

    public UpdateDialog(@NonNull Context context, DialogParams params, DismissListener listener) {
        super(context, params, listener);
    }


    /**
     * Casts without checking, so params of another DialogParams type throw ClassCastException
     * here, and null passes through, failing later at the info access.
     */
    protected UpdateParams getUpdateInfo() {
        DialogParams params = getParams();
        return (UpdateParams) params;
    }

    public static class UpdateParams extends DialogParams {
        /**
         * Package-private and set only by the constructor; every caller of getUpdateInfo reads it
         * without a null check.
         */
        ConfigItem info;

        public UpdateParams(ConfigItem o) {
            this.info = o;
        }
    }
}
