/*
 * Inflates one carousel page holding an ImageView, shows the image for the AppSettings banner
 * passed to setBanner and, on tap, hands that banner and the hosting activity to AuthManager.open.
 * setBanner stores the banner before loading, because loadImage reads the field and does nothing
 * while it is null.
 */
package ui.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrotor.play.R;

import app.storage.local.ImageLoader;
import app.storage.local.ImageLoader2;

import app.auth.AuthManager;

import app.strings.Strings;

import app.ui.theme.AppSettings;

import app.log.AppUtils;

public class BannerItemView extends LinearLayout {

    private ImageView image;
    private AppSettings banner;

    public BannerItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.earn_banner_item, this);
        image = findViewById(R.id.image);
        image.setOnClickListener(this::onItemClick);
    }

    private void loadImage() {
        if (image == null) return;
        if (banner == null) return;
        // An enabled banner whose value2 equals the string from Strings.join shows the bundled
        // invite drawable; any other value2 is passed to ImageLoader.display together with
        // def_image_1 and the target view.
        if (banner.isEnabled() && Strings.join("", "").equals(banner.getValue2())) {
            ImageLoader2.getInstance().display(R.drawable.banner_prefill_invite, image);
        } else {
            ImageLoader.getInstance().display(banner.getValue2(), R.drawable.def_image_1, 640, 14, image);
        }
    }

    public void setBanner(AppSettings banner) {
        this.banner = banner;
        loadImage();
    }

    private void onItemClick(View view) {
        openBanner();
    }

    private void openBanner() {
        AuthManager.getInstance().open(AppUtils.getActivity(this), banner, null);
    }

}
