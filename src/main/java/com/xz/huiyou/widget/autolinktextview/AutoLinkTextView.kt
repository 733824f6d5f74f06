/*
 * Finds every match of each registered mode's pattern in the text, wraps it in a clickable span
 * and reports taps to the listener with that mode and the matched text. setText reads the modes
 * when it is called, so addAutoLinkMode must run before the text is set; text set earlier stays
 * plain until it is set again.
 */
package com.xz.huiyou.widget.autolinktextview

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/**
 * A TextView whose text, once modes are added, shows each #tag, @mention or URL as a link that
 * calls back with its mode and text.
 */
class AutoLinkTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    fun interface AutoLinkOnClickListener {
        fun onAutoLinkTextClick(autoLinkMode: AutoLinkMode, matchedText: String)
    }

    // Nullable: TextView's constructor calls setText before these are initialised.
    private var mModes: Array<out AutoLinkMode>? = null
    private var mListener: AutoLinkOnClickListener? = null

    fun addAutoLinkMode(vararg modes: AutoLinkMode) {
        mModes = modes
    }

    fun setAutoLinkOnClickListener(listener: AutoLinkOnClickListener) {
        mListener = listener
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        val modes = mModes
        // Null or empty text, or no modes yet (as during the call from TextView's own
        // constructor), passes through unchanged.
        if (text.isNullOrEmpty() || modes == null) return super.setText(text, type)
        val spannable = SpannableString(text)
        for (mode in modes) {
            val matcher = mode.pattern.matcher(text)
            // Each match of each mode gets its own span, and the span holds that mode and matched
            // string for onClick.
            while (matcher.find()) {
                val matched = matcher.group()
                spannable.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        mListener?.onAutoLinkTextClick(mode, matched)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = 0xFF2F7BD8.toInt()
                        ds.isUnderlineText = false
                    }
                }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        // LinkMovementMethod routes touches to ClickableSpan.onClick; without it the spans would
        // be coloured but never tapped.
        movementMethod = LinkMovementMethod.getInstance()
        super.setText(spannable, BufferType.SPANNABLE)
    }
}
