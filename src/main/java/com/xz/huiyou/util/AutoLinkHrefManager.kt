/*
 * Turns a piece of text into clickable hashtags, mentions and URLs in an AutoLinkTextView, and
 * makes the view visible.
 */
package com.xz.huiyou.util

import android.text.TextUtils
import android.util.Log
import android.view.View

import com.xz.huiyou.widget.autolinktextview.AutoLinkMode
import com.xz.huiyou.widget.autolinktextview.AutoLinkTextView

object AutoLinkHrefManager {

    fun setContent(content:String?,autoLinkTextView: AutoLinkTextView) {
        // Null or empty content returns at once, so the view's visibility and text stay as they
        // were.
        if (TextUtils.isEmpty(content)){
            return
        }
        autoLinkTextView.visibility = View.VISIBLE
        autoLinkTextView.addAutoLinkMode(
            AutoLinkMode.MODE_HASHTAG,
            AutoLinkMode.MODE_MENTION, AutoLinkMode.MODE_URL
        )
        autoLinkTextView.text = content
        // Hashtag and mention taps are only logged; URL taps fall into the empty branch.
        autoLinkTextView.setAutoLinkOnClickListener { autoLinkMode, matchedText ->
            when (autoLinkMode) {
                AutoLinkMode.MODE_HASHTAG -> //这里是hashtag的回调
                    Log.i("minfo", "话题 $matchedText")
                AutoLinkMode.MODE_MENTION ->
                    Log.i("minfo", "at $matchedText")
                else -> {}
            }
        }
    }
}
