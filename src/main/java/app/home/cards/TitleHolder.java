/*
 * Shows a section title in a TextView, replacing three AppSettings keys with their labels and
 * showing any other text as is. setAdapter and bindItem apply the same mapping. bindItem also
 * hides the spacer view at position 0 and shows it at every other position. Items that are not
 * TitleItem are ignored, and the view keeps its previous text.
 */
package app.home.cards;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.norrotor.play.R;

import app.adapter.BaseViewHolder;
import app.ui.theme.AppSettings;
import app.strings.Strings;

public class TitleHolder extends BaseViewHolder
{
    TextView titleView;
    TitleItem item;
    Context context;
    private View spaceView;

    public TitleHolder(Context context, View itemView)
    {
        super(itemView);
        this.context = context;
        // Both binding methods use titleView, so views are looked up here before any item is
        // bound.
        bindViews();
    }

    void bindViews()
    {
        titleView = (TextView) findView(R.id.title);
        spaceView = findView(com.norrotor.play.R.id.space_a);
    }

    @Override
    public void setAdapter(Item item)
    {
        super.setAdapter(item);
        if(!(item instanceof TitleItem))
        {
            return;
        }

        this.item = (TitleItem) item;
        LogUtils.d(Strings.get("", "") + this.item.text);

        // The text must be non-null, since equals is called on it. The keys are checked in order,
        // and the first match sets the label.
        if(this.item.text.equals(AppSettings.KEY_2))
        {
            titleView.setText(AppSettings.LABEL_2);
        }
        else if(this.item.text.equals(AppSettings.KEY_1))
        {
            titleView.setText(AppSettings.LABEL_1);
        }
        else if(this.item.text.equals(AppSettings.KEY_3))
        {
            titleView.setText(AppSettings.LABEL_3);
        }
        else
        {
            titleView.setText(this.item.text);
        }
    }

    @Override
    public void bindItem(int position, Item item)
    {
        if(!(item instanceof TitleItem))
        {
            return;
        }

        this.item = (TitleItem) item;
        LogUtils.d(Strings.get("", "") + this.item.text);

        if(this.item.text.equals(AppSettings.KEY_2))
        {
            titleView.setText(AppSettings.LABEL_2);
        }
        else if(this.item.text.equals(AppSettings.KEY_1))
        {
            titleView.setText(AppSettings.LABEL_1);
        }
        else if(this.item.text.equals(AppSettings.KEY_3))
        {
            titleView.setText(AppSettings.LABEL_3);
        }
        else
        {
            titleView.setText(this.item.text);
        }

        // Only the first row hides the spacer. Any other position shows it, which also resets a
        // recycled view that was last bound at position 0.
        if(position == 0)
        {
            spaceView.setVisibility(View.GONE);
        }
        else
        {
            spaceView.setVisibility(View.VISIBLE);
        }
    }

    public static class TitleItem extends Item
    {
        /**
         * Either one of the three AppSettings keys, which shows as its label, or literal text
         * shown unchanged.
         */
        public String text;

        public TitleItem(int id, String text)
        {
            super(id);
            this.text = text;
        }
    }
}
