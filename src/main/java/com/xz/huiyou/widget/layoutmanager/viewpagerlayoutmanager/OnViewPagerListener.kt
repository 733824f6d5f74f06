package com.xz.huiyou.widget.layoutmanager.viewpagerlayoutmanager

interface OnViewPagerListener {
    /** The first page is laid out. */
    fun onInitComplete()

    /** A page left the screen; isNext is true when the list moved forward. */
    fun onPageRelease(isNext: Boolean, position: Int)

    /** The list settled on a page; isBottom is true for the last one. */
    fun onPageSelected(position: Int, isBottom: Boolean)
}
