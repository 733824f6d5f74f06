/*
 * Supplies banner pages: onCreateHolder builds a full-size, center-cropped, rounded ImageView that
 * becomes the holder's itemView, and onBindView loads each BannerEntity's banner URL into it
 * through GlideUtil. The width and height given at construction choose between a sized and an
 * unsized load.
 */
package com.xz.huiyou.ui.adapter

import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.xz.huiyou.entity.BannerEntity
import com.xz.huiyou.util.GlideUtil
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils

class BannerImageAdapter(
    imageUrls: ArrayList<BannerEntity>,
    val width: Int = 360,
    val height: Int
) : BannerAdapter<BannerEntity, BannerImageAdapter.ImageHolder>(imageUrls) {

    /**
     * 注意：返回的View给到了holder.itemView
     */
    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): ImageHolder {
        val imageView = ImageView(parent?.context)
        imageView.layoutParams =
            RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        //通过bannerUtils，设置banner圆角
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Rounding is only applied on Lollipop (API 21) and above; older devices keep square
            // corners.
            BannerUtils.setBannerRound(imageView, 20f)
        }
        return ImageHolder(imageView)
    }

    override fun onBindView(holder: ImageHolder, data: BannerEntity, position: Int, size: Int) {
        // Both must be 0 to take the unsized load; for example, width 360 with height 0 still goes
        // to the sized branch.
        if (width == 0 && height == 0) {
            GlideUtil.loadImage(data.banner, holder.imageView)
        } else {
            GlideUtil.loadImage(data.banner, holder.imageView, width, height)
        }
    }

    class ImageHolder(view: View) : RecyclerView.ViewHolder(view) {
        var imageView: ImageView = view as ImageView
    }
}
