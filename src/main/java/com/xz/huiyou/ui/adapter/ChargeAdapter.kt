/*
 * Shows each recharge item from the water response as one item_recharge row, whose only bound
 * content is the item's name on the sRechargeBtn button.
 */
package com.xz.huiyou.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lzy.okgo.model.WaterBaseEntity
import com.xz.huiyou.R

class ChargeAdapter(
    list: ArrayList<WaterBaseEntity.AdminItemResponseDTO.ItemsDTO.ItemDTO>
) : BaseQuickAdapter<WaterBaseEntity.AdminItemResponseDTO.ItemsDTO.ItemDTO, BaseViewHolder>(
    R.layout.item_recharge,
    list
) {

    override fun convert(holder: BaseViewHolder, item: WaterBaseEntity.AdminItemResponseDTO.ItemsDTO.ItemDTO) {
        val view = holder.itemView
        // No child-click ids are registered here, so taps on this button are not routed as child
        // clicks.
        view.findViewById<TextView>(R.id.sRechargeBtn).text = item.itemName
    }
}
