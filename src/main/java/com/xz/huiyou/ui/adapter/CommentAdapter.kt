/*
 * Binds each FriendCircleEntity as a comment row: the avatar and nickname come from item.user, and
 * created_at and content are shown beside them.
 */
package com.xz.huiyou.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.xz.huiyou.R
import com.xz.huiyou.entity.FriendCircleEntity
import com.xz.huiyou.util.GlideUtil

class CommentAdapter(list: ArrayList<FriendCircleEntity>) :
    BaseQuickAdapter<FriendCircleEntity, BaseViewHolder>(R.layout.item_comment, list) {

    override fun convert(holder: BaseViewHolder, item: FriendCircleEntity) {
        val layout = holder.itemView
        val user = item.user
        GlideUtil.loadImage(user.avatar, layout.findViewById<RoundedImageView>(R.id.sCommentAvatarIv))
        layout.findViewById<TextView>(R.id.sNickNameTv).text = user.nickname
        // The timestamp string is shown exactly as received, with no date formatting.
        layout.findViewById<TextView>(R.id.sCommentTimeTv).text = item.created_at
        layout.findViewById<TextView>(R.id.sCommentContentTv).text = item.content

    }
}
