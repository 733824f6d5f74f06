/*
 * Opens PictureSelector's full-screen preview of every picture's full-size URL, each treated as a
 * JPEG web image, starting at the tapped index.
 */
package com.xz.huiyou.widget.ninegridview

import android.app.Activity
import android.content.Context
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.xz.huiyou.R
import com.xz.huiyou.util.GlideEngine

/**
 * The pictures of a NineGridView; tapping one opens them full screen at that picture.
 */
class NineGridViewClickAdapter(private val context: Context, val imageInfo: List<ImageInfo>) {

    fun onImageItemClick(index: Int) {
        // Starting the preview needs an Activity; with any other context a tap does nothing.
        val activity = context as? Activity ?: return
        PictureSelector.create(activity)
            .themeStyle(R.style.picture_default_style)
            .imageEngine(GlideEngine.createGlideEngine())
            .openExternalPreview(index, imageInfo.map { LocalMedia.parseHttpLocalMedia(it.bigImageUrl, PictureMimeType.ofJPEG()) })
    }
}
