/*
 * Runs a looping banner carousel: a FastViewPager fed by a CarouselAdapter with a near-endless
 * page count, one indicator dot per banner, and a Timer that moves one page forward every three
 * seconds. setBanners swaps in a new list only when it adds unseen items, rebuilds the dots and
 * restarts scrolling; the adapter then calls onItemInstantiated to bind each page. Dragging stops
 * the timer and an idle pager restarts it, while each global layout recomputes the height from the
 * width.
 */
package ui.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.norrotor.play.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.log.AppUtils;

import app.pager.CarouselAdapter;

import app.pager.FastViewPager;

import app.thread.Dispatcher;

import app.strings.Strings;

import app.ui.theme.AppSettings;

public class BannerView extends LinearLayout implements CarouselAdapter.ItemListener, ViewPager.OnPageChangeListener {

    /**
     * Both bounds are 1, so transformPage gives every page scale 1 and alpha 1; unequal values
     * make pages scale and fade linearly with their offset.
     */
    final float minScale = 1f;
    final float maxScale = 1f;
    private List<View> pointViews = new ArrayList<>();
    private LinearLayout pointContainer;
    private LinearLayout bannerContainer;
    private FastViewPager pager;
    private CarouselAdapter adapter;
    private int currentPosition;
    private List<AppSettings> banners = new ArrayList<>();
    private int hPadding = 16;
    /**
     * Width-to-height ratio for adjustHeight: a 700 px wide view with hPadding 16 gets (700 - 32)
     * / 4.1829267 ≈ 159.7, stored as 159 px.
     */
    private float xyScale = 4.1829267f;
    private int pointPaddingBottom = 4;
    private GradientDrawable inactiveDot;
    private GradientDrawable activeDot;
    private int selectedPoint;
    /**
     * Non-null only while auto-scroll runs; start and resume test it so at most one timer exists.
     */
    private Timer autoScrollTimer = null;
    private Dispatcher uiHandler = new Dispatcher();

    public BannerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.earn_banner, this);
        initViews();
        init();
        getViewTreeObserver().addOnGlobalLayoutListener(this::onGlobalLayout);
    }

    private boolean hasNewBanners(List<AppSettings> banners) {
        boolean hasNewBanners = false;
        // True only for a non-empty list holding an element the current list lacks; a subset or
        // reordering of the held banners counts as nothing new, since containsAll compares with
        // equals.
        if (banners != null && banners.size() > 0 && (this.banners == null || !this.banners.containsAll(banners))) {
            hasNewBanners = true;
        }
        return hasNewBanners;
    }

    private void transformPage(View page, float position) {
        // position is the page's offset from the shown one, 0 centred and 1 one page to the right;
        // with minScale 0.8 and maxScale 1, position 1 gives scale 0.8 and alpha 1.
        float scale = maxScale + (minScale - maxScale) * position;
        float alpha = minScale + (maxScale - minScale) * position;
        if (Float.isNaN(scale) || Float.isNaN(alpha)) {
            return;
        }
        // Pages left of centre pivot on their right edge, the rest on their left edge, both at
        // half height.
        if (position < 0.0f) {
            ViewCompat.setPivotX(page, page.getWidth());
            ViewCompat.setPivotY(page, page.getHeight() / 2);
        } else {
            ViewCompat.setPivotX(page, 0);
            ViewCompat.setPivotY(page, page.getHeight() / 2);
        }
        ViewCompat.setScaleX(page, scale);
        ViewCompat.setScaleY(page, scale);
        ViewCompat.setAlpha(page, Math.abs(alpha));
    }

    private void startAutoScroll() {
        if (autoScrollTimer != null) return;
        autoScrollTimer = new Timer();
        AppUtils.logDebug(Strings.join("", ""));
        TimerTask doAsyncTask = new TimerTask() {

            @Override
            public void run() {
                uiHandler.post(this::tick);
            }

            private void tick() {
                onAutoScrollTick();
            }
        };
        // Advance every 3 seconds.
        autoScrollTimer.schedule(doAsyncTask, 3000, 3000);
    }

    private void initViews() {
        bannerContainer = findViewById(R.id.bg);
        adapter = new CarouselAdapter();
        adapter.setListener(this);
        // Practically endless page count so the carousel can keep wrapping.
        adapter.setPageCount(Integer.MAX_VALUE);
        pager = new FastViewPager(getContext());
        pager.setAdapter(adapter);
        AppUtils.replaceViewKeepingLayout(findViewById(R.id.pager), pager);
        pager.setOffscreenPageLimit(2);
        pager.setClipChildren(false);
        pager.addOnPageChangeListener(this);
        // Starting deep inside the range lets the user swipe backwards; with 3 banners page 6000
        // binds 6000 % 3 = 0, the first banner.
        pager.setCurrentItem(6000, false);
        pager.setPageTransformer(true, this::transformPage);
        pointContainer = findViewById(R.id.points);
        // banners is still empty, so this returns at once, before the dot drawables below exist.
        setBanners(banners);
        int dotRadius = AppUtils.dpToPx(3);
        inactiveDot = new GradientDrawable();
        inactiveDot.setCornerRadius(dotRadius);
        inactiveDot.setColor(AppUtils.toArgbColor(0x80ffffff));
        activeDot = new GradientDrawable();
        activeDot.setCornerRadius(dotRadius);
        activeDot.setColor(AppUtils.toArgbColor(0xffffffff));
    }

    private void selectPoint(int i) {
        for (int j = 0; j < pointViews.size(); j++) {
            pointViews.get(j).setBackground(j == i ? activeDot : inactiveDot);
        }
        selectedPoint = i;
    }

    private void stopAutoScroll() {
        // Requires a live timer; clearing the field after cancel lets startAutoScroll build a
        // fresh one.
        autoScrollTimer.cancel();
        autoScrollTimer = null;
        AppUtils.logDebug(Strings.join("", ""));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            pauseAutoScroll();
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            resumeAutoScroll();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Folds the virtual page onto a dot: page 6004 with 3 dots selects 6004 % 3 = 1.
        selectPoint(pointViews.size() == 0 ? 0 : position % pointViews.size());
    }

    public void setBanners(List<AppSettings> banners) {
        if (banners == null || banners.size() <= 0) return;
        if (!hasNewBanners(banners)) return;
        if (adapter == null) return;
        this.banners.clear();
        AppUtils.logDebug(Strings.join("", "") + banners.size());
        // The items are copied into this view's own list, so later edits to the caller's list
        // don't reach the carousel.
        this.banners.addAll(banners);
        if (pointContainer != null) {
            pointContainer.removeAllViews();
            pointContainer.setVisibility(this.banners.size() <= 1 ? INVISIBLE : VISIBLE);
            pointViews.clear();
            for (int i = 0; i < this.banners.size(); i++) {
                View point = new View(getContext());
                point.setBackgroundColor(AppUtils.toArgbColor(0x80ffffff));
                // Each dot is a 6dp square with a 6dp left margin; the 3dp corner radius of the
                // dot drawables rounds it into a circle.
                int size = AppUtils.dpToPx(6);
                LayoutParams params = new LayoutParams(size, size);
                int mr = AppUtils.dpToPx(6);
                params.leftMargin = mr;
                point.setBackgroundColor(AppUtils.toOpaqueColor(0xffffff));
                point.setLayoutParams(params);
                point.setBackground(inactiveDot);
                pointViews.add(point);
                pointContainer.addView(point);
            }
        }
        selectPoint(0);
        adapter.notifyDataSetChanged();
        resumeAutoScroll();
    }

    @Override
    public void onItemInstantiated(BannerItemView item, int position) {
        if (banners != null && banners.size() > 0) {
            // position runs up to Integer.MAX_VALUE; modulo maps it to a banner, and that index is
            // kept as the view's tag.
            int index = position % banners.size();
            AppSettings banner = banners.get(index);
            if (banner == null) return;
            item.setTag(index);
            item.setBanner(banner);
        }
    }

    public void pauseAutoScroll() {
        if (autoScrollTimer == null) return;
        uiHandler.post(this::stopAutoScroll);
    }

    public void resumeAutoScroll() {
        if (autoScrollTimer != null) return;
        // With one banner or none there is nothing to rotate to, so no timer starts.
        if (banners == null || banners.size() <= 1) return;
        uiHandler.post(this::startAutoScroll);
    }

    void adjustHeight() {
        int h = (int) ((getWidth() - hPadding * 2) / xyScale);
        if (h <= 0) return;
        // setLayoutParams triggers another layout and global-layout callback, so without this
        // equality check the height update would repeat on every pass.
        if (getHeight() == h) return;
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = h;
        setLayoutParams(params);
    }

    public void onAutoScrollTick() {
        if (autoScrollTimer == null) return;
        AppUtils.runInBackground(this::advancePage);
    }

    private void advancePage() {
        pager.setCurrentItem(currentPosition + 1, true);
    }

    private void onGlobalLayout() {
        adjustHeight();
    }

    private void init() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setBannerBackgroundColor(int bgColor) {
        bannerContainer.setBackgroundColor(bgColor);
    }

    /**
     * New hPadding and xyScale values apply at the next adjustHeight, which runs on the next
     * global layout.
     */
    public void setHPadding(int hPadding) {
        this.hPadding = hPadding;
    }

    public void setXYScale(float xyScale) {
        this.xyScale = xyScale;
    }

    public void setPointPaddingBottom(int px) {
        this.pointPaddingBottom = px;
    }

}
