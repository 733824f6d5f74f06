/*
 * Lists gas stations with name, logo, address, price, distance and discount text. Only sDaohangIv
 * is registered for child clicks, so taps anywhere else in a row arrive as row clicks.
 */
package com.xz.huiyou.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xz.huiyou.R
import com.xz.huiyou.entity.JiayouEntity
import com.xz.huiyou.front
import com.xz.huiyou.util.GlideUtil
import kotlinx.android.synthetic.main.item_jiayou.view.*

class JiayouAdapter(list: ArrayList<JiayouEntity>) : BaseQuickAdapter<JiayouEntity, BaseViewHolder>(R.layout.item_jiayou, list) {

    init {
        addChildClickViewIds(R.id.sDaohangIv)
    }

    override fun convert(holder: BaseViewHolder, item: JiayouEntity) {
        with(holder.itemView) {
            sNameTv.text = item.gasName
            GlideUtil.loadImage(item.gasLogoBig, sJiayouAvatarIv, 62, 62)
            sAddressTv.text = item.gasAddress
            // The price is formatted by front before display.
            sPriceTv.text = item.price.front()
            // The distance string gets "km" appended as-is, for example "3.2" becomes "3.2km".
            sDistanceTv.text = item.distance+"km"
            sDownPriceTv.text = item.priceDiscount
        }

    }

}
