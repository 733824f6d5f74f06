/*
 * Renders balance-history entries, mapping each numeric type to a title and a signed amount with
 * the app's suffix, plus the entry's creation time.
 */
package com.xz.huiyou.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xz.huiyou.AppInfoUtils
import com.xz.huiyou.R
import com.xz.huiyou.entity.UBEntity
import com.xz.huiyou.frontAndBack
import kotlinx.android.synthetic.main.item_ubdetails.view.*

class UBDetailsAdapter(list: ArrayList<UBEntity>):
    BaseQuickAdapter<UBEntity, BaseViewHolder>(R.layout.item_ubdetails, list) {

    override fun convert(holder: BaseViewHolder, item: UBEntity) {
        holder.itemView.run {
            // Types 1, 2 and 4 are credits shown with "+", and type 3 is a debit shown with "-".
            // Any other type leaves the title and amount text unchanged.
            when(item.type){
                1->{
                    sTitleTv.text = "在线充值"
                    sAmountTv.text = item.recharge_money.frontAndBack("+",AppInfoUtils.getSuffix())
                }
                2->{
                    sTitleTv.text = "卡充值"
                    sAmountTv.text = item.recharge_money.frontAndBack("+",AppInfoUtils.getSuffix())
                }
                3->{
                    sTitleTv.text = "消费"
                    sAmountTv.text = item.recharge_money.frontAndBack("-",AppInfoUtils.getSuffix())
                }
                4->{
                    sTitleTv.text = "退款"
                    sAmountTv.text = item.recharge_money.frontAndBack("+",AppInfoUtils.getSuffix())
                }
            }

            // The time is set for every entry, whatever its type.
            sTimeTv.text = item.created_at
        }
    }
}
