/*
 * Binds a gift ranking row with avatar, nickname and a reward line, plus a medal chosen by adapter
 * position: positions 0, 1 and 2 get ranking_1, ranking_2 and ranking_3.
 */
package com.xz.huiyou.ui.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xz.huiyou.R
import com.xz.huiyou.entity.RankingEntity
import com.xz.huiyou.util.GlideUtil
import com.xz.huiyou.iv
import kotlinx.android.synthetic.main.item_gift_ranking.view.*

/**
 *礼物排行适配器
 */

class RankingAdapter(list:ArrayList<RankingEntity>):BaseQuickAdapter<RankingEntity,BaseViewHolder>(R.layout.item_gift_ranking,list) {
    override fun convert(holder: BaseViewHolder, item: RankingEntity) {
        holder.itemView.run{
            GlideUtil.loadImage(item.avatar, sUserAvatarIv, 40, 40)
            sUserNameTv.text=item.nickname
            // For a total of 120 this reads 打赏：120积分.
            sGiftCountTv.text="打赏："+item.total+"积分"

            // Every branch calls iv on sRankingIv, so a recycled row's medal state is always
            // rewritten; positions from 3 onward pass false and set no drawable.
            if(holder.adapterPosition==0) {
                sRankingIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ranking_1))
                sRankingIv.iv(true)

            }else if(holder.adapterPosition==1) {
                sRankingIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ranking_2))
                sRankingIv.iv(true)
            }else if(holder.adapterPosition==2){
                sRankingIv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ranking_3))
                sRankingIv.iv(true)
            }else
                sRankingIv.iv(false)
        }
    }
}
