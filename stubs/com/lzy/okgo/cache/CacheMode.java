/* Stand-in for OkGo's cache modes: the app uses only NO_CACHE, and nothing is cached. */
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
