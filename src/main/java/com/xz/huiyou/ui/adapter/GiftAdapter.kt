/*
 * Renders a list of gifts. Each row shows the gift's image resource and its price formatted by
 * back with 积分. The whole row is marked selected when the item's isCheck flag is true.
 */
package com.xz.huiyou.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xz.huiyou.R
import com.xz.huiyou.back
import com.xz.huiyou.entity.GiftEntity
import kotlinx.android.synthetic.main.item_gift.view.*

class GiftAdapter(list: ArrayList<GiftEntity>) : BaseQuickAdapter<GiftEntity, BaseViewHolder>(R.layout.item_gift, list) {

    init {
        addChildClickViewIds(R.id.sAddressDeleteIv, R.id.sAddressEditIv)
    }

    override fun convert(holder: BaseViewHolder, item: GiftEntity) {

        with(holder.itemView) {
            sGiftIv.setImageResource(item.giftRes)
            sGiftCountTv.text = item.giftPrice.back("积分")
            // Selection is set on the row view itself and comes only from item.isCheck, so the
            // row's highlight changes only when it is rebound.
            isSelected = item.isCheck
        }
    }

}
