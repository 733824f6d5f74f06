/*
 * Links a MagicIndicator to a ViewPager2 by registering a page callback on the pager, after which
 * the indicator follows the pager with no further calls.
 */
package com.xz.huiyou.util

import androidx.viewpager2.widget.ViewPager2
import net.lucode.hackware.magicindicator.MagicIndicator

object ViewPagerHelper {

    /**
     * Forwards the ViewPager2's page events to the indicator.
     */
    fun bind(magicIndicator: MagicIndicator, viewPager: ViewPager2) {
        // All three events are passed on unchanged, so the indicator sees scroll offsets and
        // scroll state, not only the final page.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                magicIndicator.onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                magicIndicator.onPageScrollStateChanged(state)
            }
        })
    }
}
