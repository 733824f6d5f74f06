package com.xz.huiyou.http.callback

import com.google.gson.Gson
import com.lzy.okgo.model.LzyResponse
import java.lang.reflect.Type

/**
 * Parses a response body with Gson into the given type (the envelope LzyResponse with its data,
 * a page BaseListEntity or a bare array, as the type says). An envelope with success=false
 * becomes an error carrying the server's msg.
 */
class JsonConvert<T> {
    private var type: Type? = null
    private var clazz: Class<T>? = null

    constructor(type: Type?) {
        this.type = type
    }

    constructor(clazz: Class<T>) {
        this.clazz = clazz
    }

    /** Runs on OkHttp's thread; closes the response. */
    @Throws(Throwable::class)
    fun convertResponse(response: okhttp3.Response): T? {
        val json = response.use { it.body?.string() } ?: return null
        val data: T? = if (clazz != null) Gson().fromJson(json, clazz) else Gson().fromJson(json, type ?: error("no type"))
        if (data is LzyResponse<*> && !data.success) throw IllegalStateException(data.msg ?: "")
        return data
    }
}
