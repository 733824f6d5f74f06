/*
 * Replacement for Transferee's GlideImageLoader (com.hitomi.tilibrary, not served here): loads
 * the viewer's pictures with Glide.
 */
package com.hitomi.tilibrary.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideImageLoader {
    private final Context context;

    private GlideImageLoader(Context context) {
        this.context = context;
    }

    public static GlideImageLoader with(Context context) {
        return new GlideImageLoader(context);
    }

    /** Loads the picture at url into imageView, showing placeholder (may be null) meanwhile. */
    public void loadSource(String url, Drawable placeholder, ImageView imageView) {
        Glide.with(context).load(url).placeholder(placeholder).into(imageView);
    }
}
