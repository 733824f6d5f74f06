/*
 * Binds each RechargeInfoEntity name/content pair into an item_recharge_step_two row, and exposes
 * taps on a paste/copy icon to the host.
 */
package com.xz.huiyou.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xz.huiyou.R
import com.xz.huiyou.entity.RechargeInfoEntity
import kotlinx.android.synthetic.main.item_recharge_step_two.view.*

class RechargeUserAdapter(list: ArrayList<RechargeInfoEntity>)
    :BaseQuickAdapter<RechargeInfoEntity, BaseViewHolder>(R.layout.item_recharge_step_two, list) {

    // Registering sPasteCopyIv routes its taps to the adapter's child-click listener, which the
    // host sets. The copy action itself is not done here.
    init {
        addChildClickViewIds(R.id.sPasteCopyIv)
    }

    override fun convert(holder: BaseViewHolder, item: RechargeInfoEntity) {
        holder.itemView.run {
            sNameTv.text = item.name
            sContentTv.text = item.content
        }
    }
}
