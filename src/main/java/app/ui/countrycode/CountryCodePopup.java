/*
 * Shows a popup window holding a rounded, bordered list of TextSettings entries, each displayed as
 * an icon and a label. Tapping a row passes that entry to the listener and records its position in
 * selectedPosition. Row binding reads the same field to decide which row shows the selected mark.
 * Because selectedPosition starts at 0, the first row is marked before any tap.
 */
package app.ui.countrycode;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrotor.play.R;

import java.util.ArrayList;
import java.util.List;

import app.config4.TextSettings;
import app.storage.local.ImageLoader;
import app.log.AppUtils;
import app.config3.UiColors;
import app.adapter.SimpleListAdapter;
import app.strings.Strings;

public class CountryCodePopup extends PopupWindow {
    private Context context;
    private List<TextSettings> items;
    private OnCountrySelectedListener listener;
    private int selectedPosition = 0;

    public interface OnCountrySelectedListener {
        void onCountrySelected(TextSettings country);
    }

    public CountryCodePopup(Context context, List<TextSettings> items, OnCountrySelectedListener listener) {
        this.context = context;
        // A null list is replaced with an empty one, so the adapter and the size checks never see
        // null.
        this.items = items == null ? new ArrayList<>() : items;
        this.listener = listener;

        initView();
    }

    private void initView() {
        // With a null context the popup gets no size and no content.
        if (context == null) return;

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The width is fixed at 263 dp converted to pixels, and the height follows the list
        // content.
        setWidth(AppUtils.dpToPx(263f));

        ListView listView = new ListView(context);
        GradientDrawable drawable = new GradientDrawable();
        // Color.parseColor throws IllegalArgumentException if the string it receives is not a
        // parsable color.
        drawable.setColor(android.graphics.Color.parseColor(Strings.get("", "")));
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setStroke(1, android.graphics.Color.parseColor(Strings.get("", "")));
        drawable.setCornerRadius(AppUtils.dpToPx(10f));
        listView.setBackground(drawable);
        listView.setAdapter(new SimpleListAdapter<TextSettings>(context, items, R.layout.bind_mobile_item_pop) {
            @Override
            public void convert(ItemHolder holder, TextSettings country) {
                // The entry is looked up by the holder's position in this popup's list, not taken
                // from the country argument.
                TextSettings country2 = CountryCodePopup.this.items.get(holder.getPosition());
                TextView tvCountries = (TextView) holder.findView(R.id.tv_countries);

                // The selected row shows its check icon and uses the primary UI color passed
                // through AppUtils.toOpaqueColor. Every other row hides the icon.
                if (holder.getPosition() == selectedPosition) {
                    holder.findView(R.id.iv_mobile_item_selected).setVisibility(View.VISIBLE);
                    tvCountries.setTextColor(AppUtils.toOpaqueColor(UiColors.primaryColor));
                } else {
                    holder.findView(R.id.iv_mobile_item_selected).setVisibility(View.GONE);
                    tvCountries.setTextColor(Color.parseColor(Strings.get("", "")));
                }

                // The divider is hidden only on the last row.
                if (holder.getPosition() == CountryCodePopup.this.items.size() - 1) {
                    holder.findView(R.id.view_line).setVisibility(View.GONE);
                } else {
                    holder.findView(R.id.view_line).setVisibility(View.VISIBLE);
                }
                ImageView ivMobileIcon = (ImageView) holder.findView(R.id.iv_mobile_icon);
                // getHintText is used as the image source, and def_image is the placeholder.
                ImageLoader.getInstance().display(country2.getHintText(), R.drawable.def_image, ivMobileIcon);

                holder.setText2(R.id.tv_countries, country2.getFooterText());

                // A fresh click listener is set on every bind, because item views can be reused
                // for other positions.
                holder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onCountrySelected(country2);
                        }
                        // The listener is called before the position is updated. The new mark
                        // appears only when rows are next bound.
                        selectedPosition = holder.getPosition();
                    }
                });
            }
        });

        setContentView(listView);
        // Outside touches together with focusability let a tap outside the window dismiss the
        // popup.
        setOutsideTouchable(true);
        setFocusable(true);
    }

}
