package com.xz.huiyou.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xz.huiyou.R
import com.xz.huiyou.entity.GoodsCommentsEntity
import com.xz.huiyou.isNotEmpty
import com.xz.huiyou.util.GlideUtil
import com.xz.huiyou.widget.ninegridview.NineGridViewClickAdapter
import kotlinx.android.synthetic.main.adapter_goods_comment.view.*

/**
 * @explain  商品-评论  适配器
 */
class GoodsCommentsAdapter(data: MutableList<GoodsCommentsEntity>) :
    BaseQuickAdapter<GoodsCommentsEntity, BaseViewHolder>(R.layout.adapter_goods_comment, data) {

    // A comment row shows the user, time, text and an image grid.
    override fun convert(holder: BaseViewHolder, item: GoodsCommentsEntity) {

        with(holder.itemView) {
            val user = item.user
            GlideUtil.loadImage(user.avatar, sAvatarIv, 32, 32)
            sNickNameTv.text = user.nickname
            sTimeTv.text = item.created_at
            // The grid is filled from infoList when img is non-empty, and emptied otherwise, since a
            // recycled row may still show another comment's images.
            if (item.img.isNotEmpty()) {
                sCircleNg.setAdapter(NineGridViewClickAdapter(context, item.infoList))
            } else {
                sCircleNg.removeAllViews()
            }
            sContentTv.text = item.content
        }
    }

}
