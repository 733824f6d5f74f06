package com.lzy.okgo.callback;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lzy.okgo.model.BaseListEntity;
import com.lzy.okgo.model.LzyResponse;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.util.Collection;
import java.util.regex.Pattern;

/**
 * Base of every request callback. Besides success and error, a page whose list is empty goes to
 * onEmpty, and a page that is the last one goes to onSuccess and then onNoMoreData. A text body
 * that is the envelope with success=false goes to onError with the envelope's msg.
 */
public abstract class AbsCallback<T> {
    private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");

    public static boolean isContainChinese(String str) {
        return str != null && CHINESE.matcher(str).find();
    }

    /** Before the request is sent, UI thread. */
    public void onStart(Request<T, ? extends Request> request) {
    }

    public void onSuccess(Response<T> response) {
    }

    public void onError(Response<T> response) {
        if (response.getException() != null) Log.w("OkGo", response.getException());
    }

    /** The page's list is empty. */
    public void onEmpty(Response<T> response) {
    }

    /** The page just delivered to onSuccess is the last one. */
    public void onNoMoreData(Response<T> response) {
    }

    public void downloadProgress(Progress progress) {
    }

    /** Turns the raw answer into T, on OkHttp's thread. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    /** Hands a converted answer to onSuccess, onEmpty, onNoMoreData or onError; UI thread. */
    public void onResult(Response<T> response) {
        T body = response.body();
        if (body instanceof String) {
            String refusal = refusal((String) body);
            if (refusal != null) {
                onError(Response.error(new IllegalStateException(refusal)));
                return;
            }
        }
        Object data = body instanceof LzyResponse ? ((LzyResponse<?>) body).data : null;
        if (!(data instanceof BaseListEntity)) {
            onSuccess(response);
            return;
        }
        BaseListEntity<?> page = (BaseListEntity<?>) data;
        int size = page.list instanceof Collection ? ((Collection<?>) page.list).size() : 0;
        if (size == 0) {
            onEmpty(response);
            return;
        }
        onSuccess(response);
        if (page.page_size > 0 && (size < page.page_size || page.total > 0 && (long) page.page * page.page_size >= page.total))
            onNoMoreData(response);
    }

    /** The msg of an envelope {success:false, msg}, or null when the text is anything else. */
    private static String refusal(String text) {
        try {
            JsonElement json = JsonParser.parseString(text);
            JsonElement success = json.isJsonObject() ? json.getAsJsonObject().get("success") : null;
            if (success == null || !success.isJsonPrimitive() || !success.getAsJsonPrimitive().isBoolean()
                    || success.getAsBoolean()) return null;
            JsonElement msg = json.getAsJsonObject().get("msg");
            return msg == null || msg.isJsonNull() ? "" : msg.getAsString();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
