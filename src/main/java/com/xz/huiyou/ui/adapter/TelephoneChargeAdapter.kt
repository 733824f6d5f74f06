/*
 * Binds each TelephoneChargeEntity into a price button labelled with "元" that reflects the item's
 * checked state.
 */
package com.xz.huiyou.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xz.huiyou.R
import com.xz.huiyou.back
import com.xz.huiyou.entity.TelephoneChargeEntity
import kotlinx.android.synthetic.main.item_telephone_charge.view.*

class TelephoneChargeAdapter(list: ArrayList<TelephoneChargeEntity>)
    :BaseQuickAdapter<TelephoneChargeEntity, BaseViewHolder>(R.layout.item_telephone_charge, list) {

    override fun convert(holder: BaseViewHolder, item: TelephoneChargeEntity) {
        holder.itemView.run {
            sPriceBtn.text = item.price.back("元")
            // The adapter never changes isCheck. To move the selection, the host must update the
            // items and refresh the affected rows.
            sPriceBtn.isSelected = item.isCheck
        }
    }
}
