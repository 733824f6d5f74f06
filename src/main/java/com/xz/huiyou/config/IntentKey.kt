/*
 * Defines the string keys that writers and readers of passed values share, so both sides use the
 * same spelling. Each key is a compile-time const val, so its text is inlined at every use site.
 */
package com.xz.huiyou.config

object IntentKey {
    const val URL = "url"
    const val TYPE = "type"
    const val H_TYPE = "HType"
    const val IS_GAME = "isGame"
    const val TITLE = "title"
    const val ID = "id"
    const val CODE = "code"
    const val PROJECT_ID = "projectId"
    const val USER_ID = "userId"
    const val AVATAR = "avatar"
    const val BG = "bg"
    const val NICK_NAME = "nickName"
    const val DESCRIPTION = "description"
    const val CHAT_INFO = "chatInfo"
    const val OIL_NUMBER = "oilNumber"
    const val HUHAO = "huhao"
    const val WEBVIEW_TITLE = "webViewTitle"
    const val COMPANY_NAME = "companyName"
    const val INDEX = "index"
    const val SPEC = "spec"
    const val FROM = "from"
    const val CALL_MODEL = "callModel"
    const val LOGOUT = "logout"
    /**
     * The key text here is snake_case, unlike its constant name and most other values in this
     * object. Code that reads this value with a string literal instead of the constant must use
     * the snake_case text.
     */
    const val IS_OFFLINE_PUSH_JUMP = "is_offline_push"
    const val POSITION = "position"
    const val LIST = "list"

    const val ENTITY = "entity"
}
