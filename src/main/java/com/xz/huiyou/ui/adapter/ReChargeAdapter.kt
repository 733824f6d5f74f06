/*
 * Binds each PriceEntity to a price item by writing its price straight into the sMoneyBtn label,
 * with no formatting or click handling added here.
 */
package com.xz.huiyou.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xz.huiyou.R
import com.xz.huiyou.entity.PriceEntity
import kotlinx.android.synthetic.main.item_price.view.*

class ReChargeAdapter(list:ArrayList<PriceEntity>):BaseQuickAdapter<PriceEntity,BaseViewHolder>(R.layout.item_price,list) {
    override fun convert(holder: BaseViewHolder, item: PriceEntity) {
        holder.itemView.sMoneyBtn.text=item.price
    }
}
