/*
 * Forwards to android.util.Log with "Chat-" put before each tag, so tag "Push" logs as
 * "Chat-Push".
 */
package com.xz.huiyou.chat.util;

import android.util.Log;

/**
 * The chat layer's log.
 */
public class DemoLog {
    private static final String PREFIX = "Chat-";

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }
}
