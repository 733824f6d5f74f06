/*
 * Binds EntityCardEntity orders for physical cards into item_entity_card_order rows, showing order
 * number, total price, card count, time and a status label, and registers the logistics button for
 * child clicks.
 */
package com.xz.huiyou.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.xz.huiyou.R
import com.xz.huiyou.entity.EntityCardEntity
import com.xz.huiyou.front
import com.xz.huiyou.isNotEmpty
import com.xz.huiyou.v

class EntityCardOrderAdapter(
    list: ArrayList<EntityCardEntity>
) : BaseQuickAdapter<EntityCardEntity, BaseViewHolder>(R.layout.item_entity_card_order, list) {
    init {
        addChildClickViewIds(R.id.sLogisticsBtn)
    }

    override fun convert(holder: BaseViewHolder, item: EntityCardEntity) {
        val layout = holder.itemView
        layout.findViewById<TextView>(R.id.sOrderNumberTv).text = item.order_sn.front("订单：")
        layout.findViewById<TextView>(R.id.sPriceTv).text = item.total_price.front()
        layout.findViewById<TextView>(R.id.sTitleTv).text = item.buy_count.front("购买实体卡数量：")
        layout.findViewById<TextView>(R.id.sTimeTv).text = item.created_at
        // The result of express_no.isNotEmpty() is passed to v for the logistics button, so that
        // button's state depends on a tracking number being present.
        layout.findViewById<QMUIRoundButton>(R.id.sLogisticsBtn).v(item.express_no.isNotEmpty())

        // Status codes "0" to "4" map to unpaid, awaiting shipment, shipped, completed and closed;
        // any other code leaves the previous text, which a recycled row may carry over.
        when (item.status) {
            "0" -> layout.findViewById<TextView>(R.id.sOrderStatusTv).text = "未付款"
            "1" -> layout.findViewById<TextView>(R.id.sOrderStatusTv).text = "待发货"
            "2" -> layout.findViewById<TextView>(R.id.sOrderStatusTv).text = "已发货"
            "3" -> layout.findViewById<TextView>(R.id.sOrderStatusTv).text = "已完成"
            "4" -> layout.findViewById<TextView>(R.id.sOrderStatusTv).text = "已关闭"
        }

    }
}
