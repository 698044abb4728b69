/*
 * Feeds sectioned item lists to a RecyclerView. Callers replace a section's list with
 * updateSection or setItems, then call rebuildItems, which joins the sections in order into the
 * flat items list. Count, view type and binding all read that flat list. Changes stay invisible
 * until rebuildItems runs, because only it notifies the RecyclerView. Holders come from a
 * ViewHolderFactory keyed by each item's view type.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.log.AppUtils;

import app.home.cards.TitleHolder;

import app.strings.Strings;

public class MultiTypeAdapter
    extends RecyclerView.Adapter<BaseViewHolder> {

  /**
   * Sections stay in the order they were first added, and that order decides row order after each
   * rebuild.
   */
  List<Section> sections = new ArrayList<>();
  ViewHolderFactory factory;
  /**
   * Flattened snapshot of every section, indexed by the adapter positions RecyclerView passes in.
   */
  List<BaseViewHolder.Item> items = new ArrayList<>();

  Context context;
  LayoutInflater inflater;

  public MultiTypeAdapter(Context context, ViewHolderFactory factory) {
    this.factory = factory;
    this.context = context;
    inflater = LayoutInflater.from(context);
  }

  public void updateSection(int sectionType, List<BaseViewHolder.Item> items) {
    Section section = null;
    // A type not yet seen is appended at the end, so existing sections keep their place in the row
    // order.
    for (Section s : sections) {
      if (s.sectionType == sectionType) {
        section = s;
      }
    }

    if (section == null) {
      section = new Section(sectionType, items);
      sections.add(section);
    }
    // Keeps the caller's list reference, so later edits to that list appear at the next rebuild.
    section.updateItems(items);
  }

  public void rebuildItems() {
    items.clear();
    AppUtils.logDebug(Strings.get("","") + sections.size());

    for (Section s : sections) {
      items.addAll(s.sectionItems);
    }
    // Full refresh: every visible row is rebound.
    notifyDataSetChanged();
  }

  @Override
  public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {

    // TitleHolder rows get bindItem with the position and item. All other holders only store the
    // item through setAdapter.
    if (holder instanceof TitleHolder) {
      holder.bindItem(position, getItem(position));
    } else {
      holder.setAdapter(getItem(position));
    }
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public int getItemViewType(int position) {
    return items.get(position).getViewType();
  }

  public void setItems(List<BaseViewHolder.Item> items) {
    // A flat list is treated as section type 0, so it replaces whatever updateSection(0, ...)
    // stored and still needs rebuildItems.
    updateSection(0, items);
  }

  public interface ViewHolderFactory {

    BaseViewHolder createViewHolder(int viewType, ViewGroup parent);

  }

  public BaseViewHolder.Item getItem(int position) {
    return items.get(position);
  }

  @NonNull
  @Override
  public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return factory.createViewHolder(viewType, parent);
  }

  private static class Section {

    public int sectionType;
    public List<BaseViewHolder.Item> sectionItems;

    public Section(int sectionType, List<BaseViewHolder.Item> items) {
      this.sectionType = sectionType;
      this.sectionItems = items;
    }

    public void updateItems(List<BaseViewHolder.Item> items) {
      this.sectionItems = items;
    }
  }
}
