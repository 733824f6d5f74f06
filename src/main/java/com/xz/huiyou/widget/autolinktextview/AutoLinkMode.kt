package com.xz.huiyou.widget.autolinktextview

import android.util.Patterns
import java.util.regex.Pattern

/**
 * The kinds of text AutoLinkTextView turns into links, each with the pattern that finds it.
 */
enum class AutoLinkMode(val pattern: Pattern) {
    MODE_HASHTAG(Pattern.compile("#[^\\s#@]+")),
    MODE_MENTION(Pattern.compile("@[^\\s#@]+")),
    MODE_URL(Patterns.WEB_URL)
}
