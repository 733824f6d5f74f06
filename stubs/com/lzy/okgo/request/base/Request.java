/*
 * Stand-in for OkGo's request builder base: collects parameters and a tag, then runs the call on
 * OkHttp (common headers added, failed connections retried OkGo's retry count times), converts
 * the answer on OkHttp's thread and hands the result to the callback on the main thread.
 */
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected final LinkedHashMap<String, List<String>> params = new LinkedHashMap<>();
    private Object tag;

    protected Request(String url) {
        this.url = url;
    }

    /** Sets the parameter to the value's text; a null value sends nothing. */
    public R params(String key, Object value) {
        if (value != null) params.put(key, Collections.singletonList(String.valueOf(value)));
        return (R) this;
    }

    /** Sends every value under the key. */
    public R addUrlParams(String key, List<String> values) {
        params.put(key, new ArrayList<>(values));
        return (R) this;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** The OkHttp request for this url, with the parameters in the query or the body. */
    protected abstract okhttp3.Request.Builder createRequest(HttpUrl url);

    public void execute(AbsCallback<T> callback) {
        callback.onStart(this);
        okhttp3.Request request;
        try {
            okhttp3.Request.Builder builder = createRequest(HttpUrl.get(url)).tag(tag);
            for (Map.Entry<String, String> h : OkGo.getInstance().getCommonHeaders().entrySet())
                builder.header(h.getKey(), h.getValue());
            request = builder.build();
        } catch (Exception e) {
            OkGo.getInstance().getDelivery().post(() -> callback.onError(Response.error(e)));
            return;
        }
        enqueue(OkGo.getInstance().getOkHttpClient().newCall(request), callback, 0);
    }

    private void enqueue(Call call, AbsCallback<T> callback, int retried) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                if (retried < OkGo.getInstance().getRetryCount() && !c.isCanceled()) {
                    enqueue(c.clone(), callback, retried + 1);
                } else {
                    OkGo.getInstance().getDelivery().post(() -> callback.onError(Response.error(e)));
                }
            }

            @Override
            public void onResponse(Call c, okhttp3.Response raw) {
                Response<T> result;
                try {
                    if (!raw.isSuccessful()) {
                        raw.close();
                        throw new HttpException("(HTTP " + raw.code() + ")");
                    }
                    result = Response.success(callback.convertResponse(raw));
                } catch (Throwable t) {
                    result = Response.error(t);
                }
                Response<T> r = result;
                OkGo.getInstance().getDelivery().post(() -> {
                    if (r.getException() == null) callback.onResult(r);
                    else callback.onError(r);
                });
            }
        });
    }
}
