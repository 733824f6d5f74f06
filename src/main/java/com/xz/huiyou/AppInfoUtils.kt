/*
 * Keeps app-wide session and device state in shared preferences through SharedPreferencesUtils. It
 * stores a first-launch flag, a login flag, the access token, a serialized user object, a device
 * identifier string and a list of percent entries. The login flag is written both by setLogin and
 * by saveUser, which derives it from whether the user passed in is null. getUserId and getPhone
 * read through getUser, so they return null when no user bean can be read. Gated features call
 * isLoginInGoLogin, and requestFrequent sends the user back to the login screen.
 */
package com.xz.huiyou

import com.kongzue.dialogx.dialogs.MessageDialog
import com.lzy.okgo.SharedPreferenceKey
import com.lzy.okgo.ToastUtil
import com.lzy.okgo.utils.SharedPreferencesUtils
import com.xz.huiyou.entity.PercentEntity
import com.xz.huiyou.entity.UserEntity
import com.xz.huiyou.ui.activity.LoginActivity
import com.xz.huiyou.util.launch

class AppInfoUtils {

    companion object {
        @JvmStatic
        fun isFirstIntoApp(): Boolean {
            // Defaults to true while the key has never been written, so only a call to
            // alreadyIntoApp makes this return false.
            return SharedPreferencesUtils.getData(SharedPreferenceKey.FirstIntoApp, true) as Boolean
        }

        @JvmStatic
        fun alreadyIntoApp() {
            SharedPreferencesUtils.putData(SharedPreferenceKey.FirstIntoApp, false)
        }


        /**
         * 直接判断是否登录
         *
         * @return 已登录=true, 否则=false
         */
        @JvmStatic
        fun isLoginIn(): Boolean {
            return SharedPreferencesUtils.getData(SharedPreferenceKey.IS_LOGIN, false) as Boolean
        }

        /**
         * 判断登录,若未登录则跳转登录
         *
         * @return 已登录=true, 否则=false
         */
        @JvmStatic
        fun isLoginInGoLogin(): Boolean {
            if (SharedPreferencesUtils.getData(SharedPreferenceKey.IS_LOGIN, false) as Boolean) {
                return true
            } else {
                MessageDialog.show(
                    "提示",
                    "该功能需要登录之后才能使用",
                    "登录",
                    "取消"
                ).setOkButton { _, _ ->
                    launch(LoginActivity::class.java)
                    false
                }.setCancelButton { _, _ ->
                    false
                }
                // Returns false at once, while the dialog stays on screen. The login screen opens
                // later from the OK button, so a caller cannot wait on this result to learn
                // whether the user logged in.
                return false
            }
        }

        /**
         * 设置是否登录
         *
         * @param login true=已登录, false=未登录
         */
        @JvmStatic
        fun setLogin(login: Boolean) {
            SharedPreferencesUtils.putData(SharedPreferenceKey.IS_LOGIN, login)
        }

        @JvmStatic
        fun getToken(): String {
            // Yields an empty string when no token has been saved.
            return (  SharedPreferencesUtils.getData(
                SharedPreferenceKey.ACCESS_TOKEN,
                "",
            ) as String)
                
        }

        @JvmStatic
        fun getUserId(): String? {
            return getUser()?.id
        }

        @JvmStatic
        fun getPhone(): String? {
            return getUser()?.phone
        }

        @JvmStatic
        fun saveUser(userEntity: UserEntity?) {
            // The login flag follows the argument: null marks the user logged out, and any
            // non-null entity marks them logged in. It is written before the bean is stored.
            if (userEntity == null) {
                SharedPreferencesUtils.putData(SharedPreferenceKey.IS_LOGIN, false)
            } else {
                SharedPreferencesUtils.putData(SharedPreferenceKey.IS_LOGIN, true)
            }
            SharedPreferencesUtils.saveBean2Sp(SharedPreferenceKey.USER_INFO, userEntity)
        }

        @JvmStatic
        fun getUser(): UserEntity? {
            return SharedPreferencesUtils.getBeanFromSp(
                SharedPreferenceKey.USER_INFO
            ) as UserEntity?
        }

        @JvmStatic
        fun requestFrequent() {
            ToastUtil.show("登陆过期，请重新登陆")
            // Activities are finished before the login screen is launched, so the login screen
            // opens on its own rather than on top of the old stack.
            ActivityCollector.finishAll()
            launch(LoginActivity::class.java)
        }

        fun putImeiOrOaid(imeiOrOaid: String) {
            SharedPreferencesUtils.putData(SharedPreferenceKey.IMEI_OR_OAID, imeiOrOaid)
        }

        @JvmStatic
        fun getImeiOrOaid(): String {
            return SharedPreferencesUtils.getData(SharedPreferenceKey.IMEI_OR_OAID, "") as String
        }
        fun getPercent(type:String): String {
            val listData = SharedPreferencesUtils.getListData(
                SharedPreferenceKey.PERCENT_LIST,
                PercentEntity::class.java
            ) as MutableList<PercentEntity>
            var percent = "0"
            // The loop never breaks, so with duplicate types the last match wins. For example,
            // entries (a, "5") and (a, "8") give "8" for type a. When nothing matches, the result
            // stays "0".
            listData.forEach {
                if (it.type == type) {
                    percent = it.percent
                }
            }
            return percent
        }

        fun getSuffix() = "积分"
    }
}
