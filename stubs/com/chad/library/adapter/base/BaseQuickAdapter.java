/*
 * Replacement for BaseRecyclerViewAdapterHelper 3.x's BaseQuickAdapter (com.chad.library, not
 * served here): a RecyclerView adapter over a list that inflates layoutResId for each row, binds
 * it through convert, and reports row and child-view taps to the listeners set on it.
 */
package com.chad.library.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

public abstract class BaseQuickAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {
    private final int layoutResId;
    private List<T> data;
    private final LinkedHashSet<Integer> childClickViewIds = new LinkedHashSet<>();
    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;

    public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<>() : data;
    }

    protected abstract void convert(@NonNull VH holder, T item);

    /** Binds a partial refresh (notifyItemChanged with a payload); does nothing unless overridden. */
    protected void convert(@NonNull VH holder, T item, @NonNull List<Object> payloads) {
    }

    @NonNull
    public List<T> getData() {
        return data;
    }

    /** Shows the given list itself (null: a new empty one) in place of the current data. */
    public void setNewInstance(@Nullable List<T> list) {
        if (list == data) return;
        data = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    public void addData(@NonNull Collection<? extends T> newData) {
        int start = data.size();
        data.addAll(newData);
        notifyItemRangeInserted(start, data.size() - start);
    }

    /** Removes the item from the data and its row from the list. */
    public void remove(T item) {
        int index = data.indexOf(item);
        if (index < 0) return;
        data.remove(index);
        notifyItemRemoved(index);
    }

    public void addChildClickViewIds(@NonNull int... viewIds) {
        for (int id : viewIds) childClickViewIds.add(id);
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(@Nullable OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Counts only the data rows. The library adds header, footer, empty and load-more views to
        // the count, but this stub has none, so adapter positions here equal data indexes.
        return data.size();
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        // Always creates a plain BaseViewHolder and casts it to VH, so VH can only be
        // BaseViewHolder itself. The library instead builds the VH subclass named by the adapter's
        // type argument by reflection.
        VH holder = (VH) new BaseViewHolder(view);
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(this, v, position);
            }
        });
        for (int id : childClickViewIds) {
            View child = view.findViewById(id);
            if (child == null) continue;
            child.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (onItemChildClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemChildClickListener.onItemChildClick(this, v, position);
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        convert(holder, data.get(position));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            convert(holder, data.get(position), payloads);
        }
    }
}
