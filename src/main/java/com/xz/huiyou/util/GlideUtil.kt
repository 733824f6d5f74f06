/*
 * Configures the app-wide Glide instance and offers static helpers for loading images and video
 * frames and for clearing caches. The load helpers tie each request to the top activity from
 * ActivityCollector and skip it when there is none. Glide calls applyOptions at startup to set
 * resource-only disk caching, RGB_565 decoding and a size-capped disk cache.
 */
package com.xz.huiyou.util

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.util.Util
import com.xz.huiyou.ActivityCollector
import com.xz.huiyou.R
import com.xz.huiyou.config.PathConfig
import com.xz.huiyou.px
import com.xz.huiyou.transform.CircleRoundDrawable

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@GlideModule
class GlideUtil : AppGlideModule() {

    companion object {

        private val circleRoundDrawableMap = mutableMapOf<String, CircleRoundDrawable>()

        /**
         * 普通加载
         * @param needCache 是否需要缓存
         */
        fun loadImage(
            obj: Any?,
            imageView: ImageView,
            width: Int = Target.SIZE_ORIGINAL,
            height: Int = Target.SIZE_ORIGINAL,
            needCache: Boolean = true
        ) {
            // Binding to the top activity lets Glide cancel the request when that activity ends;
            // Glide.with throws on a destroyed activity, hence the early return.
            val topActivity = ActivityCollector.getTopActivity()
            if (topActivity == null || topActivity.isDestroyed) return
            Glide.with(topActivity)
                .asBitmap()
                .load(obj)
                .diskCacheStrategy(
                    if (needCache) DiskCacheStrategy.RESOURCE else DiskCacheStrategy.NONE
                )
                .override(width.px, height.px)
                .placeholder(R.mipmap.app_logo)
                .centerCrop()
                .into(object :BitmapImageViewTarget(imageView){
                    override fun setResource(resource: Bitmap?) {
                        super.setResource(resource)
                        imageView.setImageBitmap(resource)
                    }
                })
        }

        /**
         * 加载视频
         */
        fun loadVideo(obj: Any?,
                      imageView: ImageView,
                      width: Int = Target.SIZE_ORIGINAL,
                      height: Int = Target.SIZE_ORIGINAL) {
            val topActivity = ActivityCollector.getTopActivity()
            if (topActivity == null || topActivity.isDestroyed) return
            // The frame time is in microseconds, so 1000000 picks the frame at one second; ALL
            // caches both the source and the decoded frame on disk.
            val options = RequestOptions().run {
                skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .frame(1000000)
                    .centerCrop()
            }
            //普通模式加载
            Glide.with(topActivity)
                .setDefaultRequestOptions(options)
                .load(obj)
                .override(width.px, height.px)
                .into(imageView)
        }

        fun clearMemory(context: Context?) {
            // A null context throws here, and Glide only allows clearMemory on the main thread.
            Glide.get(context!!).clearMemory()
            System.gc()
        }

        fun clearDiskCache() {
            // Glide forbids clearDiskCache on the main thread, so it runs in a background
            // coroutine; with no top activity, nothing is cleared.
            GlobalScope.launch {
                val topActivity = ActivityCollector.getTopActivity()
                topActivity?.let {
                    Glide.get(topActivity).clearDiskCache()
                }
            }
        }

        fun clearViews(context: Context?, view: ImageView?) {
            try {
                // Clearing runs only on the main thread with a context; any exception, for example
                // from a null view or a destroyed activity, is logged and dropped.
                if (context != null && Util.isOnMainThread()) {
                    Glide.with(context).clear(view!!)
                }
            } catch (e: Exception) {
                Log.e("Glide clear", e.toString())
            }
        }
    }

    /**
     * Returning false stops Glide from scanning AndroidManifest for older modules, so only this
     * annotated module applies.
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        super.applyOptions(context, builder)
        // RGB_565 stores 2 bytes per pixel instead of 4, which halves bitmap memory but loses
        // alpha.
        builder.setDefaultRequestOptions(RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).format(DecodeFormat.PREFER_RGB_565))
        val cacheFolder = PathConfig.getFolderAdapter_Q(PathConfig.FOLDER_NAME_GLIDE_CACHE, false)
        //设置缓存大小为100M
        val diskCacheSizeBytes = 100000000L
        // 100000000 bytes is about 95 MiB; DiskLruCacheFactory evicts the least-recently-used
        // entries beyond that size.
        builder.setDiskCache(DiskLruCacheFactory(cacheFolder, diskCacheSizeBytes))
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        super.registerComponents(context, glide, registry)
    }
}
