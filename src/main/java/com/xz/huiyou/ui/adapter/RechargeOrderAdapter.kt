/*
 * Binds each paged order record into an item_recharge_order row. It maps the server's payment and
 * recharge state codes to fixed Chinese status labels, alongside the order number, face price,
 * item name and order time.
 */
package com.xz.huiyou.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xz.huiyou.R
import com.xz.huiyou.entity.RechargeOrderEntity
import com.xz.huiyou.front
import kotlinx.android.synthetic.main.item_recharge_order.view.*

class RechargeOrderAdapter(list: ArrayList<RechargeOrderEntity.DataDTO.DataListDTO>)
    :BaseQuickAdapter<RechargeOrderEntity.DataDTO.DataListDTO, BaseViewHolder>(R.layout.item_recharge_order, list) {

    override fun convert(holder: BaseViewHolder, item: RechargeOrderEntity.DataDTO.DataListDTO) {
        holder.itemView.run {
            sOrderNumberTv.text = item.billId.front("订单：")
            sPriceTv.text = item.facePrice.front()
            sTitleTv.text = item.itemName
            sTimeTv.text = item.orderTime
            // Only pay codes "0" and "1" set the payment status text. Any other code leaves
            // whatever text the view already holds.
            when(item.payState){
                "0"->{
                    sOrderStatusTv.text = "未付款"
                }
                "1"->{
                    sOrderStatusTv.text = "已付款"
                }

            }
            // Recharge status is written for paid and unpaid orders alike. Codes other than 0, 1, 2
            // and 9 leave the text unchanged.
            when(item.rechargeState){
                "0"->sRechargeStatusTv.text = "充值中"
                "1"->sRechargeStatusTv.text = "成功"
                "2"->sRechargeStatusTv.text = "失败"
                "9"->sRechargeStatusTv.text = "撤销"
            }
        }
    }
}
