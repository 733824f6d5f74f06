/*
 * Shows each friend as a row with an avatar and nickname, both read from the entity's follow
 * object. The chat and cancel-follow buttons receive no data in convert and only report taps
 * through the child-click listener.
 */
package com.xz.huiyou.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xz.huiyou.R
import com.xz.huiyou.entity.FriendsEntity
import com.xz.huiyou.util.GlideUtil
import kotlinx.android.synthetic.main.item_friends.view.*

class FriendsAdapter(list: ArrayList<FriendsEntity>) : BaseQuickAdapter<FriendsEntity, BaseViewHolder>(R.layout.item_friends, list) {

    init {
        // Avatar, chat and cancel-follow taps are reported through the child-click listener.
        addChildClickViewIds(R.id.sAvatarIv, R.id.sChatBtn, R.id.sCancelAttentionBtn)
    }

    override fun convert(holder: BaseViewHolder, item: FriendsEntity) {
        val follow = item.follow
        with(holder.itemView) {
            GlideUtil.loadImage(follow.avatar, sAvatarIv, 40, 40)
            sNameTv.text = follow.nickname
        }

    }


}
