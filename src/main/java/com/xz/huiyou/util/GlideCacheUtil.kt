package com.xz.huiyou.util

import android.content.Context
import com.blankj.utilcode.util.ConvertUtils
import com.xz.huiyou.config.PathConfig
import java.io.File

object GlideCacheUtil {

    fun getInstance() = this

    /**
     * Size of Glide's disk cache folder (the one GlideUtil sets), e.g. "1.234MB".
     */
    fun getCacheSize(context: Context): String {
        val dir = File(PathConfig.getFolderAdapter_Q(PathConfig.FOLDER_NAME_GLIDE_CACHE, false))
        return ConvertUtils.byte2FitMemorySize(dir.walk().filter { it.isFile }.sumOf { it.length() })
    }
}
