/*
 * Replacement for BaseRecyclerViewAdapterHelper 3.x's OnItemChildClickListener (com.chad.library):
 * told of a tap on a row's child view registered with addChildClickViewIds.
 */
package com.chad.library.adapter.base.listener;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;

public interface OnItemChildClickListener {
    void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position);
}
