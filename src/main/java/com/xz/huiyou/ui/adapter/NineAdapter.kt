/*
 * Fills each grid cell from a media URL string, loading it through GlideUtil as a video or an
 * image depending on isVideo, and using the same check for the video tag view.
 */
package com.xz.huiyou.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xz.huiyou.R
import com.xz.huiyou.isVideo
import com.xz.huiyou.util.GlideUtil
import com.xz.huiyou.v
import kotlinx.android.synthetic.main.item_nine_image.view.*

class NineAdapter(list: ArrayList<String>): BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_nine_image, list){
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.itemView.apply {
            if (item.isVideo()) {
                GlideUtil.loadVideo(item, sNineIv)
            } else {
                GlideUtil.loadImage(item, sNineIv)
            }

            // Runs on every bind in both branches, so a recycled cell's tag view follows the
            // current item rather than its previous one.
            sVideoTagIv.v(item.isVideo())
        }
    }
}
