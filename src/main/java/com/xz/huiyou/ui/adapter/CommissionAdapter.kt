/*
 * Renders CommissionEntity records as item_ubdetails rows, showing the returned amount, the
 * creation time, and the nickname of the paying user under a label.
 */
package com.xz.huiyou.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xz.huiyou.AppInfoUtils
import com.xz.huiyou.R
import com.xz.huiyou.entity.CommissionEntity
import com.xz.huiyou.front
import com.xz.huiyou.frontAndBack

class CommissionAdapter(list: ArrayList<CommissionEntity>) :
    BaseQuickAdapter<CommissionEntity, BaseViewHolder>(R.layout.item_ubdetails, list) {

    override fun convert(holder: BaseViewHolder, item: CommissionEntity) {
        val layout = holder.itemView
        // return_money is shown together with "+" and AppInfoUtils.getSuffix().
        layout.findViewById<TextView>(R.id.sAmountTv).text =
            item.return_money.frontAndBack("+", AppInfoUtils.getSuffix())
        layout.findViewById<TextView>(R.id.sTimeTv).text = item.created_at
        // The nickname is passed through front with the label 消费用户 (consuming user), and the
        // result is shown as the row title.
        layout.findViewById<TextView>(R.id.sTitleTv).text = item.user.nickname.front("消费用户：")
    }


}
