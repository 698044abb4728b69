/*
 * Shows a bottom-anchored, full-window dialog that lists Setting items in a five-column grid. The
 * items come from ItemList params, and each cell shows an icon and a name. Tapping an enabled cell
 * reports the setting and its position to the ItemClickListener given as dismiss listener, then
 * dismisses the dialog. Tapping the background also dismisses it.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norrotor.play.R;

import java.util.List;

import app.adapter.BaseViewHolder;
import app.adapter.SimpleRecyclerAdapter;
import settings.Setting;

public class ImageGridDialog extends BaseDialog {

    private RecyclerView gridView;
    private ItemClickListener listener;
    private List<Setting> items;

    public ImageGridDialog(@NonNull Context context, DialogParams params, DismissListener listener) {
        super(context, params, listener);
        // The dismiss listener is cast to ItemClickListener, so any other listener type throws
        // ClassCastException. Null passes the cast, and the click handler checks for it.
        this.listener = (ItemClickListener) listener;
    }


    @Override
    protected void onSetContent() {
        super.onSetContent();
        setContentView(R.layout.dlg_gride_image);
        gridView = (RecyclerView) findViewById(R.id.rv_gride_image);

        findViewById(R.id.cl_gride_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Params must be an ItemList or the cast throws. With null params no adapter is set and
        // the grid stays empty.
        ItemList params = (ItemList) getParams();
        gridView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        if (params != null) {
            items = params.items;
            SimpleRecyclerAdapter<Setting> adapter = new SimpleRecyclerAdapter<Setting>(getContext(), items, R.layout.view_image_item) {
                @Override
                public void convert(BaseViewHolder holder, Setting setting) {
                    ImageView ivIcon = (ImageView) holder.findView(R.id.iv_gride_icon);
                    TextView tvName = (TextView) holder.findView(R.id.tv_gride_name);
                    // A nonzero getPosition is used as a drawable resource id. Otherwise a
                    // non-empty key is loaded as an image through Glide, and with neither the icon
                    // is left untouched.
                    if (setting.getPosition() != 0) {
                        ivIcon.setImageResource(setting.getPosition());
                    } else if (!TextUtils.isEmpty(setting.getKey())) {
                        Glide.with(ImageGridDialog.this.getContext()).load(setting.getKey()).into(ivIcon);
                    }
                    tvName.setText(TextUtils.isEmpty(setting.getValue()) ? "" : setting.getValue());

                    // The click handler is attached only for enabled settings. It reads the
                    // holder's layout position at tap time and dismisses after notifying the
                    // listener.
                    if (setting.isEnabled()) {
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ImageGridDialog.this.listener != null) {
                                    ImageGridDialog.this.listener.onItemClick(setting, holder.getLayoutPosition());
                                }
                                ImageGridDialog.this.dismiss();
                            }
                        });
                    }
                }
            };
            gridView.setAdapter(adapter);
        }
    }

    /**
     * Width and height both fill the window, and the gravity pins the dialog to the bottom.
     */
    @Override
    protected int getWindowWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getWindowHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected DialogParams getParams() {
        return super.getParams();
    }

    public static class ItemList extends DialogParams {
        List<Setting> items;

        public ItemList(List<Setting> items) {
            this.items = items;
        }
    }

    public interface ItemClickListener extends DismissListener {
        void onItemClick(Setting setting, int position);
    }
}
