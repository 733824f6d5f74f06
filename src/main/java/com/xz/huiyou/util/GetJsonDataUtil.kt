package com.xz.huiyou.util

import android.content.Context
import java.io.IOException

class GetJsonDataUtil {

    /**
     * The asset's text, or "" when it cannot be read (the caller's parse then fails).
     */
    fun getJson(context: Context, fileName: String): String = try {
        context.assets.open(fileName).bufferedReader().use { it.readText() }
    } catch (e: IOException) {
        e.printStackTrace()
        ""
    }
}
