/*
 * Lists subordinate users in the item_collect layout, showing each user's avatar and nickname. It
 * hides the status button on every row and exposes the delete button to the host through child
 * clicks.
 */
package com.xz.huiyou.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xz.huiyou.R
import com.xz.huiyou.entity.SubordinateEntity
import com.xz.huiyou.util.GlideUtil
import com.xz.huiyou.v
import kotlinx.android.synthetic.main.item_collect.view.*

class SubordinateAdapter(list: ArrayList<SubordinateEntity>)
    : BaseQuickAdapter<SubordinateEntity, BaseViewHolder>(R.layout.item_collect, list) {

    private var mType = 1

    init {
        // Taps on sDelBtn reach the host's child-click listener, which gets the row position.
        addChildClickViewIds(R.id.sDelBtn)
    }

    fun setType(type:Int){
        mType = type
    }

    override fun convert(holder: BaseViewHolder, item: SubordinateEntity) {
        holder.itemView.run {
            // This is applied on every bind, so the status button stays hidden for all rows.
            mStatusBtn.v(false)
            GlideUtil.loadImage(item.user.avatar,sAvatarIv,40,40)
            sNameTv.text = item.user.nickname
        }
    }
}
