/*
 * Feeds a ViewPager2 from a prebuilt Fragment list: the list size is the page count, and
 * createFragment returns the stored instance at that position instead of creating a new one.
 */
package com.xz.huiyou.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class ChangeFragmentAdapter(private val list: ArrayList<Fragment>, context: FragmentActivity) :
    FragmentStateAdapter(context) {

    override fun createFragment(position: Int): Fragment {
        return list[position]
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
