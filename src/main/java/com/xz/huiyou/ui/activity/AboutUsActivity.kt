/*
 * Shows a static about-us screen with a fixed title and a transparent status bar with dark icons,
 * padded for the tagLayout9 title bar. It needs no loading view and registers no listeners.
 */
package com.xz.huiyou.ui.activity

import com.gyf.immersionbar.ImmersionBar
import com.xz.huiyou.R
import com.xz.huiyou.base.BaseActivity

class AboutUsActivity: BaseActivity() {

    override fun needLoadingView(): Boolean = false

    override fun setLayoutResourceId(): Int = R.layout.activity_about_us

    override fun initAllViews() {
        setTopTitle("关于我们")
        ImmersionBar.with(this)
            .statusBarColor(R.color.transparent)
            .titleBar(R.id.tagLayout9)
            .statusBarDarkFont(true)
            .init()
    }

    override fun initViewsListener() {}
}
