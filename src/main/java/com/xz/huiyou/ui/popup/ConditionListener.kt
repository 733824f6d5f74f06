/*
 * Callback that receives a chosen condition's text together with the caller's tag.
 */
package com.xz.huiyou.ui.popup

interface ConditionListener {
    fun select(title: String, tag: Int)
}
