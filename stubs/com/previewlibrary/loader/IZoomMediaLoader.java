/*
 * Replacement for ZoomPreviewPicture's IZoomMediaLoader (com.previewlibrary, not served here):
 * the image loader that the preview screen draws its pictures with.
 */
package com.previewlibrary.loader;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public interface IZoomMediaLoader {
    /** Loads the picture at path into imageView, for the given preview page. */
    void displayImage(@NonNull Fragment context, @NonNull String path, @NonNull ImageView imageView);
}
