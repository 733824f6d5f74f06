/*
 * Lists reward records in one of two directions chosen by mType. Type 1 titles each row as a
 * reward given and shows true_money with a "-" prefix. Type 2 titles it as a reward received and
 * shows money with a "+" prefix. Both amounts end with AppInfoUtils.getSuffix(). setType redraws
 * all rows, so existing items are relabelled at once.
 */
package com.xz.huiyou.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xz.huiyou.AppInfoUtils
import com.xz.huiyou.R
import com.xz.huiyou.entity.RewardEntity
import com.xz.huiyou.frontAndBack
import kotlinx.android.synthetic.main.item_reward_details.view.*

class GiveARewardDetailsAdapter(list: ArrayList<RewardEntity>) :
    BaseQuickAdapter<RewardEntity, BaseViewHolder>(R.layout.item_reward_details, list) {


    // Defaults to 1. A value other than 1 or 2 sets neither title nor amount, so a recycled row
    // keeps its earlier text.
    private var mType = 1

    fun setType(type:Int) {
        mType = type
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: RewardEntity) {

        with(holder.itemView) {
            when (mType) {
                1 -> {
                    sTitleTv.text = "我打赏别人"
                    sAmountTv.text = item.true_money.frontAndBack("-", AppInfoUtils.getSuffix())
                }
                2 -> {
                    sTitleTv.text = "别人打赏我"
                    sAmountTv.text = item.money.frontAndBack("+", AppInfoUtils.getSuffix())
                }
            }
            sTimeTv.text = item.created_at
        }

    }

}
