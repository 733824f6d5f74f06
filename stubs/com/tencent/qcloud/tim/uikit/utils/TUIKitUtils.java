/* Stand-in for TUIKit (com.tencent.qcloud.tim.uikit.utils): helpers. */
package com.tencent.qcloud.tim.uikit.utils;

public class TUIKitUtils {
    /** Compares dotted version numbers part by part: negative, 0 or positive as v1 is below, equal or above v2. */
    public static int compareVersion(String v1, String v2) {
        String[] a = v1.split("\\."), b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? number(a[i]) : 0, y = i < b.length ? number(b[i]) : 0;
            if (x != y) return Integer.compare(x, y);
        }
        return 0;
    }

    private static int number(String part) {
        String digits = part.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
