/*
 * Callback contract with one method that receives a selected age as a String.
 */
package com.xz.huiyou.callback

interface AgeListener {
    fun onAgeSelect(age:String)

}
