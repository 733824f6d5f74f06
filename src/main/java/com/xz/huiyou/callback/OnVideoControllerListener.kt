/*
 * Six no-argument callbacks that an implementer supplies, one for each video control action.
 */
package com.xz.huiyou.callback

interface OnVideoControllerListener {
    fun onShareClick()
    fun onCommentClick()
    fun onLikeClick()
    fun onHeadClick()
    fun onGiftClick()
    fun onCollect()

}
