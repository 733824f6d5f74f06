package com.xz.huiyou.http.callback

import android.util.Log
import com.tencent.bugly.crashreport.CrashReport

/**
 * One place for exceptions the app catches: logged, and reported to Bugly.
 */
class ExceptionHandlerHelper private constructor() {

    fun onException(e: Exception) {
        Log.e("ExceptionHandlerHelper", "caught", e)
        CrashReport.postCatchedException(e)
    }

    companion object {
        private val instance = ExceptionHandlerHelper()

        @JvmStatic
        fun getInstance(): ExceptionHandlerHelper? = instance
    }
}
