/*
 * Groups app configuration: shared keys and file names live in the companion object, while WyAppId
 * and PubKey are instance properties, so PubKey is fetched through getMetaDataString("PUBKEY")
 * each time a Constant is constructed.
 */
package com.xz.huiyou.config

import com.xz.huiyou.getMetaDataString

class Constant {
    companion object {
        /**
         * Unlike its neighbours this is a var, so any code can reassign it at runtime.
         */
        var OFFICAL_SERVER = "48"
        const val WX_APPKEY = "YOUR_WX_APPKEY"
        const val WX_APP_Secret = "YOUR_WX_APP_SECRET"
        const val QQ_APPKEY = "YOUR_QQ_APPKEY"
        const val QQ_APP_Secret = "YOUR_QQ_APP_SECRET"

        const val BUGLY_APP_ID = "YOUR_BUGLY_APP_ID"

        const val OPPO_APPKEY = "YOUR_OPPO_APPKEY"
        const val OPPO_SERVER_SECRET = "YOUR_OPPO_SERVER_SECRET"

        const val SHAREDPREFERENCE_NAME = "ls"
        const val APK_NAME = "tmsh.apk"

        //甲游游戏启动模块id
        const val JIAYOU_ID = "99999104"


    }

    //网易云信APPID
    var WyAppId = "YOUR_WY_APP_ID"

    //网易云信key
    var PubKey = getMetaDataString("PUBKEY")
}
