/*
 * Binds each goods entity to an item_market row: its title, the first spec's price and true_price,
 * and the first banner image loaded by GlideUtil at 144 by 144. The exchange button is registered
 * for child clicks.
 */
package com.xz.huiyou.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xz.huiyou.R
import com.xz.huiyou.back
import com.xz.huiyou.entity.GoodsEntity
import com.xz.huiyou.front
import com.xz.huiyou.util.GlideUtil
import kotlinx.android.synthetic.main.item_market.view.*

class MarketAdapter(list: ArrayList<GoodsEntity>) : BaseQuickAdapter<GoodsEntity, BaseViewHolder>(R.layout.item_market, list){
    init {
        addChildClickViewIds(R.id.mExchangeBt)
    }
    override fun convert(holder: BaseViewHolder, item: GoodsEntity) {
        holder.itemView.apply {
            mGoodsNameTv.text = item.title
            // Each item needs at least one spec and one banner entry, because index 0 on an empty
            // list throws during binding.
            mOldPriceTv.text = item.spec[0].price.front()
            mNewPriceTv.text = item.spec[0].true_price.back("积分")
            GlideUtil.loadImage(item.banner[0], mGoodsPicIv, 144, 144)
        }
    }
}
