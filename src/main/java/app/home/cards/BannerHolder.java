/*
 * Swaps the layout's banner placeholder for a BannerItemView built in code and sizes that view so
 * its height follows the available width. The placeholder's layout parameters are copied onto the
 * new view before it is swapped in. setAdapter hands the item's banner settings to the view and
 * sizes it again. bannerHeight is static, so every banner holder shares one height, which can only
 * grow.
 */
package app.home.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norrotor.play.R;

import app.adapter.BaseViewHolder;
import app.log.AppUtils;
import app.ui.theme.AppSettings;
import ui.banner.BannerItemView;

public class BannerHolder extends BaseViewHolder
{
    /**
     * Starts at 0 and is only raised by adjustBannerHeight, so a narrower later width never lowers
     * it.
     */
    private static int bannerHeight;
    BannerItemView bannerView;
    public BannerHolder(Context context, View v)
    {
        super(v);
        View bannerPH = findView(R.id.banner);
        ViewGroup.LayoutParams lp = bannerPH.getLayoutParams();
        bannerView = new BannerItemView(context);
        bannerView.setLayoutParams(lp);

        replaceView(bannerPH, bannerView);

        adjustBannerHeight();
    }

    private static void replaceView(View placeholder, BannerItemView view)
    {
        AppUtils.replaceView(placeholder, view);
    }

    void adjustBannerHeight()
    {
        // Before layout getWidth returns 0, so the screen width stands in until the view has been
        // measured.
        int width = bannerView.getWidth();
        if(width <= 0)
        {
            width = AppUtils.getScreenSize().getWidth();
        }

        // Example: screen width 1080 gives 1048, and 1048 / 2.7007873 ≈ 388 px; a later width of
        // 700 gives 247, so 388 is kept.
        width -= 32;
        // Height follows the banner's aspect ratio and never shrinks
        bannerHeight = Math.max((int)(width / 2.7007873F), bannerHeight);

        ViewGroup.LayoutParams lp = bannerView.getLayoutParams();
        // Width fills the parent while the height is a fixed pixel value taken from the shared
        // bannerHeight.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = bannerHeight;

        bannerView.setLayoutParams(lp);
    }

    @Override
    public void setAdapter(Item item)
    {
        super.setAdapter(item);
        BannerItem bannerItem = (BannerItem) item;
        // An item with no banner leaves the view and its height as they were.
        if(bannerView != null && bannerItem.banner != null)
        {
            bannerView.setBanner(bannerItem.banner);
            adjustBannerHeight();
        }
    }

    public static class BannerItem extends Item
    {
        public AppSettings banner;

        public BannerItem(int index, AppSettings banner)
        {
            super(index);
            this.banner = banner;
        }
    }
}
