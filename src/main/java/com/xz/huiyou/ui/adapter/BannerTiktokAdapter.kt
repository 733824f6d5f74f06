/*
 * Supplies banner pages for FriendCircleEntity images: onCreateHolder builds a full-size,
 * center-cropped ImageView as the holder's itemView, and onBindView loads each ImagesEntity url
 * into it through GlideUtil. No corner rounding is applied.
 */
package com.xz.huiyou.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.xz.huiyou.entity.FriendCircleEntity.ImagesEntity
import com.xz.huiyou.util.GlideUtil
import com.youth.banner.adapter.BannerAdapter

class BannerTiktokAdapter(
    imageUrls: ArrayList<ImagesEntity>,
    val width: Int = 360,
    val height: Int
) : BannerAdapter<ImagesEntity, BannerTiktokAdapter.ImageHolder>(imageUrls) {

    /**
     * 注意：返回的View给到了holder.itemView
     */
    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): ImageHolder {
        val imageView = ImageView(parent?.context)
        imageView.layoutParams =
            RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP

        return ImageHolder(imageView)
    }

    override fun onBindView(
        holder: ImageHolder,
        data: ImagesEntity,
        position: Int,
        size: Int
    ) {
        // The unsized load runs only when width and height are both 0; because width defaults to
        // 360, a caller must pass 0 explicitly to reach it.
        if (width == 0 && height == 0) {
            GlideUtil.loadImage(data.url, holder.imageView)
        } else {
            GlideUtil.loadImage(data.url, holder.imageView, width, height)
        }
    }

    class ImageHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The cast holds because onCreateHolder always passes an ImageView.
         */
        var imageView: ImageView = view as ImageView
    }
}
