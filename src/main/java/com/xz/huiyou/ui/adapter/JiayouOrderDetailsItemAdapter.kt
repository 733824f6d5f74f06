/*
 * Binds each order detail entry to an item_order_item row as a name and content pair of text
 * views.
 */
package com.xz.huiyou.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xz.huiyou.R
import com.xz.huiyou.entity.JiayouOrderDetailsItemEntity
import kotlinx.android.synthetic.main.item_order_item.view.*

class JiayouOrderDetailsItemAdapter(list: ArrayList<JiayouOrderDetailsItemEntity>) :
    BaseQuickAdapter<JiayouOrderDetailsItemEntity, BaseViewHolder>(R.layout.item_order_item, list) {
    init {
        addChildClickViewIds(R.id.sUseCouponTv)
    }

    // Runs for every bound position, including recycled rows, so both texts are reassigned each
    // time instead of keeping an earlier item's values.
    override fun convert(holder: BaseViewHolder, item: JiayouOrderDetailsItemEntity) {
        holder.itemView.apply {
            sOrderItemNameTv.text = item.name
            sOrderItemContentTv.text = item.content
        }
    }
}
