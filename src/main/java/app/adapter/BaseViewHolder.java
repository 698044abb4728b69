/*
 * A RecyclerView view holder that caches its child views by id and can hold one Item, whose only
 * data is the view type its adapter reports for a row.
 */
package app.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

  private SparseArray<View> views;
  Item adapter;

  public BaseViewHolder(View itemView) {
    super(itemView);
    views = new SparseArray<>();
  }

  /**
   * The first lookup runs findViewById and stores the result by id, so later calls skip the tree
   * search. A null result is stored too, so that id is searched again next time. The cast is
   * unchecked, so a wrong T fails where the caller uses it.
   */
  public <T extends View> T findView(int id) {
    View view = views.get(id);
    if (view == null) {
      view = itemView.findViewById(id);
      views.put(id, view);
    }
    return (T) view;
  }

  public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
    itemView.setOnClickListener(onItemClickListener);
  }

  public void setAdapter(Item t) {
    adapter = t;
  }

  /**
   * Does nothing here. MultiTypeAdapter calls it only for TitleHolder rows and gives every other
   * holder its item through setAdapter.
   */
  public void bindItem(int position, Item t) {

  }

  public static class Item {
    public int viewType;

    public Item(int viewType) {
      this.viewType = viewType;
    }

    public int getViewType() {
      return viewType;
    }


  }
}
