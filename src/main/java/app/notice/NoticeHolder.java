package app.notice;

import android.content.Context;
import android.view.View;

import app.adapter.BaseViewHolder;

/**
 * A notice row of the earn list.
 */
public class NoticeHolder extends BaseViewHolder {

    public NoticeHolder(Context context, View itemView) {
        super(itemView);
    }
}
