/*
 * Checks under Robolectric that SharedPreferencesUtils, opened on the application under the store
 * name ls, returns stored booleans, strings and lists as written. It also checks that logout puts
 * the login flag back to its default.
 */
package com.lzy.okgo.utils

import org.robolectric.RuntimeEnvironment
import com.lzy.okgo.SharedPreferenceKey
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SharedPreferencesUtilsTest {

    @Test
    fun valuesAndListsComeBackAsStored() {
        SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication(), "ls")
        SharedPreferencesUtils.putData(SharedPreferenceKey.IS_LOGIN, true)
        SharedPreferencesUtils.putData(SharedPreferenceKey.ACCESS_TOKEN, "t-1")
        assertEquals(true, SharedPreferencesUtils.getData(SharedPreferenceKey.IS_LOGIN, false))
        assertEquals("t-1", SharedPreferencesUtils.getData(SharedPreferenceKey.ACCESS_TOKEN, ""))

        SharedPreferencesUtils.putListData(SharedPreferenceKey.CITY_LIST, listOf("a", "b"))
        // The element class is passed so that the stored list reads back as strings.
        assertEquals(listOf("a", "b"), SharedPreferencesUtils.getListData(SharedPreferenceKey.CITY_LIST, String::class.java))

        SharedPreferencesUtils.logout()
        assertEquals(false, SharedPreferencesUtils.getData(SharedPreferenceKey.IS_LOGIN, false))
    }
}
