/*
 * Each brand test is true when any of its names matches Build.BRAND or Build.MANUFACTURER,
 * ignoring case. So "Redmi" passes isBrandXiaoMi and "HONOR" passes isBrandHuawei.
 */
package com.xz.huiyou.chat.util;

import android.content.pm.PackageManager;
import android.os.Build;

import com.xz.huiyou.App;

/**
 * The device's brand, from its Build values, and whether Google services are installed; they pick the push
 * channel.
 */
public class BrandUtil {

    private static boolean isBrand(String... names) {
        for (String name : names) {
            if (name.equalsIgnoreCase(Build.BRAND) || name.equalsIgnoreCase(Build.MANUFACTURER)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isBrandXiaoMi() {
        return isBrand("xiaomi", "redmi");
    }

    public static boolean isBrandHuawei() {
        return isBrand("huawei", "honor");
    }

    public static boolean isBrandVivo() {
        return isBrand("vivo");
    }

    public static boolean isGoogleServiceSupport() {
        try {
            // Only checks that the Google Play services package is installed, not its version or
            // whether it is enabled.
            App.getInstance().getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
