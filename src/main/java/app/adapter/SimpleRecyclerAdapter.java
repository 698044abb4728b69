/*
 * Base RecyclerView adapter over a list. It inflates plain BaseViewHolders from one layout and
 * leaves all binding to the subclass's convert.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class SimpleRecyclerAdapter<T>
    extends RecyclerView.Adapter<BaseViewHolder> {

  protected Context context;
  protected LayoutInflater inflater;
  /**
   * Held by reference, so the item count and binding reflect edits; callers must notify the
   * adapter themselves.
   */
  protected List<T> items;
  private int layoutId;

  public SimpleRecyclerAdapter(Context context, List<T> items, int layoutId) {
    this.context = context;
    inflater = LayoutInflater.from(context);
    this.items = items;
    this.layoutId = layoutId;
  }

  private ItemTypeResolver typeResolver;

  @Override
  public int getItemViewType(int position) {
    if (typeResolver != null) {
      return typeResolver.resolveType(items.get(position), position);
    }
    // RecyclerView's default returns 0 for every position, so all rows share one type and inflate
    // the constructor's layout.
    return super.getItemViewType(position);
  }

  @Override
  public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // with a type resolver, the view type is the layout id
    if (typeResolver != null) {
      // This overwrites the stored layout id, so the field then holds the last view type created,
      // not the constructor value.
      layoutId = viewType;
    }
    View view = inflater.inflate(layoutId, parent, false);
    return new BaseViewHolder(view);
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  public abstract void convert(BaseViewHolder holder, T item);

  @Override
  public void onBindViewHolder(BaseViewHolder holder, int position) {
    convert(holder, items.get(position));
  }

}
