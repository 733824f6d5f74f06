/*
 * Callback for long presses on RecyclerView items, given the holder, position and pressed view.
 */
package com.xz.huiyou.callback;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemLongClickListener {

    public void onItemLongClick(RecyclerView.ViewHolder holder, int position, View v);
}
