/*
 * Supplies a ViewPager with pages that are each a new BannerItemView, leaving the filling of each
 * page to an ItemListener that receives the view and its index right after the view is added.
 * Because every page reports POSITION_NONE, changing the count through setPageCount makes the
 * pager destroy and rebuild all pages, so the listener binds them again.
 */
package app.pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import ui.banner.BannerItemView;

public class CarouselAdapter extends PagerAdapter {
    private int pageCount = 0;
    public ItemListener listener;

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Reduces position modulo pageCount; with 5 pages, a position of 7 would give 2, and the
        // listener receives this reduced index.
        int realPosition = position % pageCount;
        BannerItemView itemView = new BannerItemView(container.getContext());
        container.addView(itemView);
        if (listener != null) {
            listener.onItemInstantiated(itemView, realPosition);
        }
        return itemView;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    /**
     * 使用方可以监听 PagerAdapter 实例化的事件
     */
    public interface ItemListener {
        void onItemInstantiated(BannerItemView view, int position);
    }
}
