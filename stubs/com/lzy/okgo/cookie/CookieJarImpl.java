/* Stand-in for OkGo's CookieJarImpl: hands OkHttp's cookie calls on to a cookie store. */
package com.lzy.okgo.cookie;

import com.lzy.okgo.cookie.store.MemoryCookieStore;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieJarImpl implements CookieJar {
    private final MemoryCookieStore store;

    public CookieJarImpl(MemoryCookieStore store) {
        this.store = store;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        store.saveCookie(url, cookies);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return store.loadCookie(url);
    }
}
