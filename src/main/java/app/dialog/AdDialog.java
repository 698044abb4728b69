/*
 * Shows an image ad dialog whose content comes from an AdData wrapping a SettingsStore. The dialog
 * sends an analytics event when it is shown and another when its image is clicked. Each event
 * carries the link and a message built from the store's count and rank. An image click also hands
 * the store to PushManager.handleAsync. The image and the close button share one click listener,
 * and any click dismisses the dialog.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.api.Analytics;
import app.push.manager.PushManager;
import app.storage.local.ImageLoader;
import app.storage.local.ImageLoader2;
import app.ui.MessageTable;
import app.ui.PopupManager;
import app.ui.RankLabels;
import app.ui.SettingsStore;

import com.norrotor.play.R;

import app.config3.TypeRegistry;
import app.strings.Strings;

public class AdDialog extends BaseDialog implements View.OnClickListener {
    private ImageView adImage;

    private ImageView closeButton;

    /**
     * No event is tracked when the name is empty. None is tracked either when TypeRegistry has no
     * type for the PopupManager's current mode.
     */
    private void trackEvent(String eventName, String link, String details) {
        if (TextUtils.isEmpty(eventName))
            return;
        int mode = PopupManager.getInstance().getMode();
        String type = TypeRegistry.entries.get(mode);
        if (null != type) {
            Analytics.track(eventName, type, link, details);
        }
    }

    @Override
    public void onClick(View v) {
        // Only an image click tracks the event and forwards the store; a close-button click falls
        // straight through to dismiss.
        if (v == adImage) {
            AdData ad = getAdData();
            if (null != ad) {
                String link = ad.getLink();
                // The message is the count's text, a separator and the rank's label, and the link
                // is appended only when it is non-empty.
                String msg = MessageTable.messageFor(ad.getCount())
                        + Strings.get("", "") + RankLabels.forRank(ad.getRank());
                if (!TextUtils.isEmpty(link)) {
                    msg += Strings.get("", "") + link;
                }
                trackEvent(Strings.get("", ""), link, msg);
                PushManager.getInstance().handleAsync(ad.store);
            }
        }
        dismiss();
    }

    @Override
    public void show() {
        // super.show() runs first, then the impression is tracked. With no AdData the message uses
        // count 0 and rank -1, whereas AdData's getters return 0 for both when only its store is
        // null.
        super.show();
        AdData ad = getAdData();
        String link = null != ad ? ad.getLink() : null;
        String msg = MessageTable.messageFor(null != ad ? ad.getCount() : 0)
                + Strings.get("", "") + RankLabels.forRank(null != ad ? ad.getRank() : -1);
        if (!TextUtils.isEmpty(link)) {
            msg += Strings.get("", "") + link;
        }
        trackEvent(Strings.get("", ""), link, msg);
        // When the dismiss listener is a PopupManager.DismissCallback, its onDismissed is called
        // here, at show time.
        if (null != getAdStats())
            getAdStats().onDismissed();
    }

    /**
     * Returns null whenever the params are not an AdData, so every caller null-checks the result.
     */
    protected AdData getAdData() {
        DialogParams params = super.getParams();
        if (params instanceof AdData)
            return (AdData) params;
        return null;
    }

    @Override
    protected void onSetContent() {
        super.onSetContent();
        setContentView(R.layout.dlg_advertise);
        adImage = (ImageView)findViewById(R.id.image);
        adImage.setScaleType(ImageView.ScaleType.FIT_XY);
        AdData ad = getAdData();
        // A missing AdData or an empty image URL shows the bundled default drawable through
        // ImageLoader2. Otherwise the URL loads through ImageLoader, with the same drawable as
        // placeholder.
        if (null == ad || TextUtils.isEmpty(ad.getImageUrl())) {
            ImageLoader2.getInstance().display(R.drawable.def_image, adImage);
        } else {
            ImageLoader.getInstance().display(ad.getImageUrl(), R.drawable.def_image,
                    640, 20,
                    adImage);
        }
        adImage.setOnClickListener(this);
        closeButton = (ImageView)findViewById(R.id.close);
        closeButton.setOnClickListener(this);
    }

    protected PopupManager.DismissCallback getAdStats() {
        DismissListener l = super.getDismissListener();
        if (l instanceof PopupManager.DismissCallback)
            return (PopupManager.DismissCallback) l;
        return null;
    }

    public AdDialog(@NonNull Context context, DialogParams params, DismissListener listener) {
        super(context, params, listener);
    }

    public static class AdData extends DialogParams {
        public SettingsStore store;

        public AdData(SettingsStore store) {
            this.store = store;
        }

        /**
         * The image URL is the store's title, the rank its width, the count its depth and the link
         * its subtitle. Each accessor returns null or 0 for a null store.
         */
        public String getImageUrl() {
            return null == store ? null : store.getTitle();
        }

        public int getRank() {
            return null == store ? 0 : store.getWidth();
        }

        public int getCount() {
            return null == store ? 0 : store.getDepth();
        }

        public String getLink() {
            return null == store ? null : store.getSubtitle();
        }
    }
}
