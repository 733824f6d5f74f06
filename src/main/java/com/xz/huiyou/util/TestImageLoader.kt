package com.xz.huiyou.util

import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.previewlibrary.loader.IZoomMediaLoader

/**
 * The preview viewer's image loader, done by Glide.
 */
class TestImageLoader : IZoomMediaLoader {

    override fun displayImage(context: Fragment, path: String, imageView: ImageView) {
        Glide.with(context).load(path).into(imageView)
    }
}
