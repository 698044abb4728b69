/*
 * Maps an item and its position to a view type, which SimpleRecyclerAdapter inflates directly as a
 * layout id.
 */
package app.adapter;

public interface ItemTypeResolver<T> {

  int resolveType(T item, int position);
}
