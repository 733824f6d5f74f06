/*
 * Adapts a list of LocalMedia to grid cells loaded with Glide, plus one extra add cell after them
 * while the list is below selectMax. setList and setSelectMax only store their values, so the
 * owner must notify the adapter afterwards for the grid to change.
 */
package com.xz.huiyou.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.luck.picture.lib.entity.LocalMedia
import com.xz.huiyou.R
import kotlinx.android.synthetic.main.item_grid_image.view.*

/**
 * The picked pictures, then a "+" cell while fewer than the maximum are picked. Any cell opens the
 * picker again (through the listener), which comes back with the whole new selection.
 */
class GridImageAdapter(private val context: Context, private val mOnAddPicClickListener: onAddPicClickListener) :
    RecyclerView.Adapter<GridImageAdapter.ViewHolder>() {

    fun interface onAddPicClickListener {
        fun onAddPicClick()
    }

    private var list: List<LocalMedia> = ArrayList()
    private var selectMax = 9

    fun setSelectMax(selectMax: Int) {
        this.selectMax = selectMax
    }

    fun setList(list: List<LocalMedia>) {
        this.list = list
    }

    fun getData(): List<LocalMedia> = list

    // With selectMax 9, three pictures give four cells, with the add cell at position 3. Nine
    // pictures give nine cells and no add cell.
    override fun getItemCount() = if (list.size < selectMax) list.size + 1 else list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_grid_image, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The add cell is the one just past the list, so position == list.size marks it.
        val isAdd = position == list.size
        holder.itemView.sGridAddTv.visibility = if (isAdd) View.VISIBLE else View.GONE
        // The listener is set before the early return, so the add cell and every picture both
        // answer taps.
        holder.itemView.setOnClickListener { mOnAddPicClickListener.onAddPicClick() }
        if (isAdd) return
        val media = list[position]
        // Prefers the compressed file, then the cropped one, then the original path.
        val path = when {
            media.isCompressed -> media.compressPath
            media.isCut -> media.cutPath
            else -> media.path
        }
        Glide.with(context).load(path).centerCrop().into(holder.itemView.sGridIv)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
