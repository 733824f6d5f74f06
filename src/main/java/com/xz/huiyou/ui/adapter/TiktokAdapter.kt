/*
 * Binds short-video feed items to a ControllerView in each row. A full bind hands the whole
 * FriendCircleEntity to the view. Partial updates carry string payloads and touch only the like
 * count or the collect indicator, without rebinding the video data.
 */
package com.xz.huiyou.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xz.huiyou.R
import com.xz.huiyou.entity.FriendCircleEntity
import com.xz.huiyou.widget.ControllerView

class TiktokAdapter(list:ArrayList<FriendCircleEntity>): BaseQuickAdapter<FriendCircleEntity, BaseViewHolder>(R.layout.item_tiktok_video, list) {
    override fun convert(holder: BaseViewHolder, item: FriendCircleEntity) {
        holder.itemView.findViewById<ControllerView>(R.id.controllerView).setVideoData(item)
    }

    /**
     * BaseQuickAdapter calls this overload only when notifyItemChanged is given a payload, so
     * setVideoData is skipped on these updates.
     */
    override fun convert(holder: BaseViewHolder, item: FriendCircleEntity, payloads: List<Any>) {
        super.convert(holder, item, payloads)
        // Each payload is matched by its toString(). "like" copies item.likes into the like-count
        // text, and "true"/"false" switch the collect indicator. Any other payload is ignored, so
        // the item must already hold the new like count before notifying.
        payloads.forEach {
            if ("like"==it.toString()){
                holder.itemView.findViewById<ControllerView>(R.id.controllerView).findViewById<TextView>(R.id.tvLikecount).text=item.likes.toString()
            }
            if ("true"==it.toString()){
                holder.itemView.findViewById<ControllerView>(R.id.controllerView).showCollect(true)
            }
            if ("false"==it.toString()){
                holder.itemView.findViewById<ControllerView>(R.id.controllerView).showCollect(false)
            }
        }

    }
}
