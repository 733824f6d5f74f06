/*
 * Shows fuel gun numbers as buttons, each labelled from item.gun formatted by back with 号. A
 * button is highlighted through isSelected only while its item's isCheck flag is set.
 */
package com.xz.huiyou.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xz.huiyou.R
import com.xz.huiyou.back
import com.xz.huiyou.entity.GunEntity
import kotlinx.android.synthetic.main.item_jiayou_gun.view.*

class GunAdapter(list: ArrayList<GunEntity>) : BaseQuickAdapter<GunEntity, BaseViewHolder>(R.layout.item_jiayou_gun, list) {

    override fun convert(holder: BaseViewHolder, item: GunEntity) {
        with(holder.itemView) {
            sGunBtn.text = item.gun.back("号")
            sGunBtn.isSelected = item.isCheck
        }
    }

}
