/*
 * Binds comment rows from FriendCircleEntity items: the commenter's avatar and nickname from
 * item.user, the time, text and like count. Taps on the like count go to the child-click listener.
 */
package com.xz.huiyou.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xz.huiyou.R
import com.xz.huiyou.entity.FriendCircleEntity
import com.xz.huiyou.util.GlideUtil
import kotlinx.android.synthetic.main.item_comment.view.*

/**
 * 评论
 */
class FriendcircleCommentAdapter(data: MutableList<FriendCircleEntity>) : BaseQuickAdapter<FriendCircleEntity, BaseViewHolder>(R.layout.item_comment, data) {


    init {
        addChildClickViewIds(R.id.sLikeTv)
    }

    override fun convert(holder: BaseViewHolder, item: FriendCircleEntity) {
        with(holder.itemView) {
            val user = item.user
            GlideUtil.loadImage(user.avatar, sCommentAvatarIv)
            sNickNameTv.text = user.nickname
            sCommentTimeTv.text = item.created_at
            sCommentContentTv.text = item.content
            sLikeTv.text = item.likes.toString()
            // The selected state of sLikeTv follows is_like, so the same view shows both the count
            // and whether the user liked it.
            sLikeTv.isSelected = item.is_like
        }
    }

}
