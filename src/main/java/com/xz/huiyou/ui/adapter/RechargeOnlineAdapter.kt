/*
 * Binds each RechargeEntity into an item_recharge_online row, showing price, title, description, a
 * card-type label and a check indicator driven by the item's isCheck flag.
 */
package com.xz.huiyou.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xz.huiyou.R
import com.xz.huiyou.entity.RechargeEntity
import com.xz.huiyou.front
import com.xz.huiyou.isEmpty
import com.xz.huiyou.v
import kotlinx.android.synthetic.main.item_recharge_online.view.*

class RechargeOnlineAdapter(list: ArrayList<RechargeEntity>)
    :BaseQuickAdapter<RechargeEntity, BaseViewHolder>(R.layout.item_recharge_online, list) {

    override fun convert(holder: BaseViewHolder, item: RechargeEntity) {
        holder.itemView.run {
            // The price goes through Float and then Int, so any fraction is cut off toward zero,
            // e.g. 99.9 shows as 99.
            sPriceTv.text = item.price.toFloat().toInt().front()
            sCouponNameTv.text = item.title
            sDescTv.text = item.desc
            sCardTypeBtn.text = if (item.card_type.isEmpty()) "特权卡" else item.card_type
            sIsCheckIv.v(item.isCheck)
        }
    }
}
