/*
 * Binds each fuel order record to one item_jiayou_order row, copying order id, status, station
 * name, payment type and time into text views and formatting the paid amount through front. The
 * coupon view is registered for child clicks, and its state comes from whether the PetroChina QR
 * code field is non-empty.
 */
package com.xz.huiyou.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xz.huiyou.R
import com.xz.huiyou.entity.JiayouOrderEntity
import com.xz.huiyou.front
import com.xz.huiyou.isNotEmpty
import com.xz.huiyou.v
import kotlinx.android.synthetic.main.item_jiayou_order.view.*

class JiayouOrderAdapter(list: ArrayList<JiayouOrderEntity.JiayouOrderDetailsEntity>) :
    BaseQuickAdapter<JiayouOrderEntity.JiayouOrderDetailsEntity, BaseViewHolder>(
        R.layout.item_jiayou_order, list
    ) {
    init {
        // Without this registration, taps on the coupon view never reach the adapter's item-child
        // click listener.
        addChildClickViewIds(R.id.sUseCouponTv)
    }

    override fun convert(holder: BaseViewHolder, item: JiayouOrderEntity.JiayouOrderDetailsEntity) {
        holder.itemView.apply {
            sOrderNumberTv.text = item.orderId
            sOrderStatusTv.text = item.orderStatusName
            sGasNameTv.text = item.gasName
            sPayType.text = item.payType
            sTimeTv.text = item.orderTime
            sPayPriceTv.text = item.amountPay.front("实付金额¥ ")
            sUseCouponTv.v(isNotEmpty(item.qrCode4PetroChina))
        }
    }
}
