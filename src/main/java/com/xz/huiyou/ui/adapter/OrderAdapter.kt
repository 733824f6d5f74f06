/*
 * Binds each OrderEntity to one order row. Image, order number, title, count, spec, price, time
 * and address are filled the same way for every order. A when on the numeric status then sets the
 * status label and, for statuses that offer actions, the texts, flags and tags of three buttons.
 * The buttons are registered as child click views, and their tags can tell apart actions that
 * share a label.
 */
package com.xz.huiyou.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xz.huiyou.AppInfoUtils
import com.xz.huiyou.R
import com.xz.huiyou.entity.OrderEntity
import com.xz.huiyou.util.GlideUtil
import com.xz.huiyou.front
import com.xz.huiyou.getContent
import com.xz.huiyou.isEmpty
import com.xz.huiyou.v
import kotlinx.android.synthetic.main.adapter_order.view.*

/**
 *订单适配器
 */

class OrderAdapter(list: ArrayList<OrderEntity>) : BaseQuickAdapter<OrderEntity, BaseViewHolder>(R.layout.adapter_order, list) {
    init {
        // Registering the three buttons as child click views lets BaseQuickAdapter pass their taps
        // to its child click listener with the button id and position, separately from whole-row
        // clicks.
        addChildClickViewIds(R.id.sMiddleBtn, R.id.sStartBtn, R.id.sEndBtn)
    }

    override fun convert(holder: BaseViewHolder, item: OrderEntity) {
        holder.itemView.run {
            // Only the first banner entry is used as the order image, requested at 59 by 59.
            GlideUtil.loadImage(item.goods.banner[0], sGoodsIconIv, 59, 59)
            sOrderNumberTv.text = item.order_sn
            sGoodsNameTv.text = item.goods.title
            sCountTv.text = item.buy_count.front("X ")
            sSpecTv.text = item.goods_spec.name
            sUBPriceTv.text = item.total_price.front()
            sUbTitleTv.text = AppInfoUtils.getSuffix().front("实付")
            sTimeTv.text = item.created_at
            sAddressTv.text = item.address

            //订单
            when (item.status.toInt()) {
                // Status is converted with toInt and matched against 0 through 11; any other value
                // matches no branch, so the row keeps the status text and button state its
                // recycled view last had.
                0 -> {
                    //取消订单,去付款
                    sOrderStatusTv.text = "等待买家付款"
                    sMiddleBtn.text = "取消订单"
                    sEndBtn.text = "去付款"
                    sGoodsStatusLayout.v(true)
                    sStartBtn.v(false)
                    sMiddleBtn.v(true)
                    sEndBtn.v(true)
                    sMiddleBtn.tag= getContent(sMiddleBtn)
                    sEndBtn.tag=getContent(sEndBtn)
                }
                1 -> {
                    //申请退款
                    sOrderStatusTv.text = "等待卖家发货"
                    sMiddleBtn.text = "申请退款"
                    sGoodsStatusLayout.v(true)
                    sStartBtn.v(false)
                    sMiddleBtn.v(true)
                    sEndBtn.v(false)
                    sMiddleBtn.tag=getContent(sMiddleBtn)
                }
                2 -> {
                    //申请退货,查看物流,确认收货
                    sOrderStatusTv.text = "待收货"
                    sStartBtn.text = "申请退货"
                    sMiddleBtn.text = "查看物流"
                    sEndBtn.text = "确认收货"
                    sGoodsStatusLayout.v(true)
                    sStartBtn.v(true)
                    sMiddleBtn.v(true)
                    sEndBtn.v(true)
                    sStartBtn.tag=getContent(sStartBtn)
                    // This tag is a fixed string, not taken from the button, so it differs from
                    // status 5's 查看退货中物流 even though both buttons read 查看物流.
                    sMiddleBtn.tag="查看待收货物流"
                    sEndBtn.tag=getContent(sEndBtn)
                }
                3 -> {
                    //去评价
                    sOrderStatusTv.text = "已完成"
                    // Only the exact string "1" counts as already reviewed; any other is_comment
                    // value shows 去评价.
                    if (item.is_comment == "1")
                        sMiddleBtn.text = "已评价"
                    else
                        sMiddleBtn.text = "去评价"
                    sGoodsStatusLayout.v(true)
                    sStartBtn.v(false)
                    sMiddleBtn.v(true)
                    sEndBtn.v(false)
                    sMiddleBtn.tag=getContent(sMiddleBtn)
                }
                // Statuses 4, 6, 7, 8 and 9 only set the label and pass false to v on
                // sGoodsStatusLayout; button texts, tags and flags stay as the previously bound
                // order left them.
                4 -> {
                    sOrderStatusTv.text = "退货申请中"
                    sGoodsStatusLayout.v(false)
                }
                5 -> {
                    sOrderStatusTv.text = "退货中"
                    sGoodsStatusLayout.v(true)
                    sStartBtn.v(false)
                    sMiddleBtn.v(true)
                    sEndBtn.v(false)

                    // The tag mirrors the text for 填写物流, while the 查看物流 case gets a tag distinct
                    // from status 2's.
                    if (item.refund_no.isEmpty()) {
                        sMiddleBtn.text = "填写物流"
                        sMiddleBtn.tag="填写物流"
                    } else {
                        sMiddleBtn.text = "查看物流"
                        sMiddleBtn.tag="查看退货中物流"
                    }
                }
                6 -> {
                    sOrderStatusTv.text = "退货完成"
                    sGoodsStatusLayout.v(false)
                }
                7 -> {
                    sOrderStatusTv.text = "申请退款中"
                    sGoodsStatusLayout.v(false)
                }
                8 -> {
                    sOrderStatusTv.text = "退款完成"
                    sGoodsStatusLayout.v(false)
                }
                9 -> {
                    sOrderStatusTv.text = "已关闭"
                    sGoodsStatusLayout.v(false)
                }
                // Statuses 10 and 11 bind the buttons identically and differ only in the status
                // label.
                10 -> {
                    sOrderStatusTv.text = "退货失败"
                    sMiddleBtn.text = "查看原因"
                    sGoodsStatusLayout.v(true)
                    sStartBtn.v(false)
                    sMiddleBtn.v(true)
                    sEndBtn.v(false)
                    sMiddleBtn.tag=getContent(sMiddleBtn)
                }
                11 -> {
                    sOrderStatusTv.text = "退款失败"
                    sMiddleBtn.text = "查看原因"
                    sGoodsStatusLayout.v(true)
                    sStartBtn.v(false)
                    sMiddleBtn.v(true)
                    sEndBtn.v(false)
                    sMiddleBtn.tag=getContent(sMiddleBtn)
                }
            }
        }
    }

}
