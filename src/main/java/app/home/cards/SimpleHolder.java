/*
 * Holds a plain item view, adding only a constructor to BaseViewHolder.
 */
package app.home.cards;

import android.view.View;

import app.adapter.BaseViewHolder;

public class SimpleHolder extends BaseViewHolder
{
    public SimpleHolder(View itemView)
    {
        super(itemView);
    }
}
