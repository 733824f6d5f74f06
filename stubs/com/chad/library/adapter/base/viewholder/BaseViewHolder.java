/*
 * Replacement for BaseRecyclerViewAdapterHelper 3.x's BaseViewHolder (com.chad.library, not
 * served here): the row holder of BaseQuickAdapter; the app reads its itemView and position.
 */
package com.chad.library.adapter.base.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(@NonNull View view) {
        super(view);
    }
}
