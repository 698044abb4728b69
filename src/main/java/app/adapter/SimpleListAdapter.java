/*
 * Base for ListView-style adapters over one list and one row layout. getView reuses or inflates a
 * row through ItemHolder and then hands the holder and item to the subclass's convert. The holder
 * is kept as the row view's tag, so a recycled convertView brings back its holder together with
 * its cached child views.
 */
package app.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public abstract class SimpleListAdapter<T> extends BaseAdapter {

  /**
   * Held by reference: the count and items are read live, and nothing here calls
   * notifyDataSetChanged after edits.
   */
  private List<T> items;
  private Context context;
  private int layoutId;
  private LayoutInflater inflater;

  public SimpleListAdapter(Context context, List<T> items, int layoutId) {
    this.items = items;
    this.context = context;
    this.layoutId = layoutId;
    inflater = LayoutInflater.from(context);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ItemHolder holder =
        ItemHolder.obtain(context, position, convertView, parent, layoutId);
    convert(holder, getItem(position));
    return holder.getItemView();
  }

  public abstract void convert(ItemHolder holder, T item);

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public T getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Positions serve as ids, so an item's id changes whenever rows before it are added or
    // removed.
    return position;
  }

  public static class ItemHolder {
    private SparseArray<View> views;
    private View itemView;
    private int position;

    public ItemHolder(Context context, int position, ViewGroup parent, int layoutId) {
      views = new SparseArray<>();
      // Inflated with attachToRoot false so the parent's layout params apply while ListView
      // attaches the row itself.
      itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
      itemView.setTag(this);
      this.position = position;
    }

    public static ItemHolder obtain(Context context, int position,
                                    View convertView, ViewGroup parent, int layoutId) {
      ItemHolder holder;
      // A null convertView means there is no recycled row, so a new one is inflated. Otherwise the
      // tag must be an ItemHolder, which holds for rows made by this class.
      if (convertView == null) {
        holder = new ItemHolder(context, position, parent, layoutId);
      } else {
        holder = (ItemHolder) convertView.getTag();
        // A recycled holder still carries the position it last showed, so the position is
        // refreshed.
        holder.position = position;
      }
      return holder;
    }

    /**
     * Returns this for chaining. The id must name a TextView in the row, or the cast throws.
     */
    public ItemHolder setText2(int id, String s) {
      TextView view = findView(id);
      view.setText(s);
      return this;
    }

    /**
     * Same id cache as BaseViewHolder.findView, kept for as long as the row view is recycled.
     */
    public <T extends View> T findView(int id) {
      View view = views.get(id);
      if (view == null) {
        view = itemView.findViewById(id);
        views.put(id, view);
      }
      return (T) view;
    }


    public int getPosition() {
      return position;
    }

    public View getItemView() {
      return itemView;
    }
  }
}
