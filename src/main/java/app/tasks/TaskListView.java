/*
 * Inflates a frame layout and fills its RecyclerView with 100 identical placeholder items, all of
 * view type 0. The view itself is the adapter's holder factory, so every row, whatever its type,
 * is a placeholder layout wrapped in a TaskItemViewHolder.
 */
package app.tasks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrotor.play.R;

import java.util.ArrayList;
import java.util.List;

import app.adapter.BaseViewHolder;
import app.adapter.MultiTypeAdapter;

public class TaskListView extends ConstraintLayout implements MultiTypeAdapter.ViewHolderFactory {

    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    List<BaseViewHolder.Item> items = new ArrayList<>();

    public TaskListView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.earn_ow_frame, this);

        initList();
    }

    private void initList() {
        recyclerView = findViewById(R.id.list);
        // 100 个占位项
        for (int i = 0; i < 100; i++) {
            items.add(new BaseViewHolder.Item(0));
        }
        // The layout manager refuses vertical scrolling, so the list never scrolls itself
        // vertically, while nested scrolling stays enabled.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);
        adapter = new MultiTypeAdapter(getContext(), this);
        recyclerView.setAdapter(adapter);
        // setItems comes before rebuildItems, so the rebuild works on the placeholder list.
        adapter.setItems(items);
        adapter.rebuildItems();
    }

    @Override
    public BaseViewHolder createViewHolder(int viewType, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.earn_ow_placeholder, parent, false);
        return new TaskItemViewHolder(view);
    }
}
