/*
 * onShowFileChooser passes the page's callback and chooser settings to the listener set with
 * setOpenFileChooserCallBack, and claims the request. The listener then owns filePathCallback and
 * should answer it once, with null on cancel, so that the page can open a chooser again.
 */
package com.xz.huiyou.http.util

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * Hands a page's file input to the activity, which picks the files and answers the callback.
 */
class ZpWebChromeClient : WebChromeClient() {

    interface OpenFileChooserCallBack {
        fun openFileChooserCallBack(uploadMsg: ValueCallback<Uri>?, acceptType: String?)

        fun showFileChooserCallBack(filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?)
    }

    private var mOpenFileChooserCallBack: OpenFileChooserCallBack? = null

    fun setOpenFileChooserCallBack(callBack: OpenFileChooserCallBack) {
        mOpenFileChooserCallBack = callBack
    }

    override fun onShowFileChooser(
        webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?
    ): Boolean {
        mOpenFileChooserCallBack?.showFileChooserCallBack(filePathCallback, fileChooserParams)
        // true tells WebView that the app will answer the callback itself.
        return true
    }
}
