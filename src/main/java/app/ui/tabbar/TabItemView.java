/*
 * A single tab view, inflated from a layout holding a title text and an underline image.
 * setSelectedLater hands applySelect to AppUtils.runInBackground, and setSelect then restyles the
 * view. The selected style is a bold title in the opaque theme color at Dimensions.textSize with
 * the underline shown. The unselected style is normal text in a color parsed from Strings.get at
 * Dimensions.padding, with the underline hidden.
 */
package app.ui.tabbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norrotor.play.R;

import app.config3.Dimensions;
import app.log.AppUtils;
import app.strings.Strings;

public class TabItemView extends ConstraintLayout {
	
	
	
	private String tabId;
	private String title;
	private TextView titleView;
	private ImageView lineView;
	private boolean selected;

	public TabItemView(Context context, String tabId, String title) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.earn_ow_tab, this);
		this.tabId = tabId;
		this.title = title;
		bindViews();
	}
	
	private void setSelect(boolean select) {
		selected = select;
		if(titleView!=null) {
			titleView.setTextColor(select ? AppUtils.toOpaqueColor(Dimensions.themeColor): Color.parseColor(Strings.get("", "")));
			titleView.setTextSize(select ? Dimensions.textSize: Dimensions.padding);
			if(select){
				titleView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
			}else{
				titleView.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
			}
			// The title is set again on every change, so it matches the stored title after
			// restyling.
			titleView.setText(title);
		}
		if(lineView!=null) {
			lineView.setVisibility(select? View.VISIBLE: View.INVISIBLE);
		}
	}
	
	@SuppressLint("ResourceType")
	private void bindViews() {
		titleView = findViewById(R.id.text);
		titleView.setText(title);
		lineView = findViewById(R.id.line);
		// INVISIBLE rather than GONE keeps the underline's layout space while it is hidden.
		lineView.setVisibility(View.INVISIBLE);
	}
	
	private void applySelect(boolean selected){
		setSelect(selected);
	}
	
	public void setSelectedLater(boolean selected) {
		AppUtils.runInBackground(()->{
			applySelect(selected);
		});
	}
}
