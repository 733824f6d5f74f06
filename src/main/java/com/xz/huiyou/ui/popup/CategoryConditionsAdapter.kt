/*
 * Binds each string of the list into the text view of one item_conditions row, so the list shows
 * as tappable condition names.
 */
package com.xz.huiyou.ui.popup

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xz.huiyou.R

class CategoryConditionsAdapter(list: ArrayList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_conditions, list) {
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.itemView.findViewById<TextView>(R.id.sCategoryConditionNameTv).setText(item)
    }
}
