package com.xz.huiyou.util

object HtmlFormat {

    /**
     * Wraps an HTML fragment in a page that fits it, and its images, to the screen width.
     */
    fun getNewContent(htmltext: String?): String =
        "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">" +
                "<style>img{max-width:100%;height:auto}body{margin:0;word-wrap:break-word}</style></head>" +
                "<body>${htmltext ?: ""}</body></html>"
}
