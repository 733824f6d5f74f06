/*
 * Callback contract with one method that receives a selected gender as a String.
 */
package com.xz.huiyou.callback

interface SexListener {
    fun onSexSelect(gender:String)
}
