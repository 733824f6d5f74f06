/*
 * Lists CollectEntity rows in a mode chosen by type, which setType changes and getType reads. Type
 * 1 shows the followed user with an unfollow button; types 2 and 3 show item.user with a chat
 * button. The name and status button are registered for child clicks.
 */
package com.xz.huiyou.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.xz.huiyou.R
import com.xz.huiyou.entity.CollectEntity
import com.xz.huiyou.entity.UserEntity
import com.xz.huiyou.util.GlideUtil

class CollectAdapter(list: ArrayList<CollectEntity>) :
    BaseQuickAdapter<CollectEntity, BaseViewHolder>(R.layout.item_collect, list) {
    //类型分别为我的关注，我的粉丝，我的喜欢
    private var type: Int = 1

    init {
        addChildClickViewIds(R.id.sNameTv, R.id.mStatusBtn)
    }


    override fun convert(holder: BaseViewHolder, item: CollectEntity) {
        val view = holder.itemView
        val user: UserEntity? = if (type == 1) {
            item.follow
        } else {
            item.user
        }
        GlideUtil.loadImage(user?.avatar, view.findViewById<RoundedImageView>(R.id.sAvatarIv), 40, 40)
        view.findViewById<TextView>(R.id.sNameTv).text = user?.nickname
        when (type) {
            1 -> {
                view.findViewById<QMUIRoundButton>(R.id.mStatusBtn).text = "取消关注"
            }
            2 -> {
                view.findViewById<QMUIRoundButton>(R.id.mStatusBtn).text = "聊一聊"
            }
            3 -> {
                view.findViewById<QMUIRoundButton>(R.id.mStatusBtn).text = "聊一聊"
            }
        }
    }

    /**
     * This does not refresh the list; rows already bound keep their old content until they are
     * rebound.
     */
    fun setType(type: Int) {
        this.type = type
    }

    fun getType(): Int {
        return type
    }
}
