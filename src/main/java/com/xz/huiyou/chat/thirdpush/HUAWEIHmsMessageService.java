/*
 * onNewToken hands each new push token to the ThirdPushTokenMgr singleton. updateBadge is static
 * and needs only a Context. It acts only on Huawei or Honor devices whose app has a launcher
 * activity, and it reports failure through the log instead of throwing.
 */
package com.xz.huiyou.chat.thirdpush;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.hms.push.HmsMessageService;
import com.xz.huiyou.chat.util.BrandUtil;
import com.xz.huiyou.chat.util.DemoLog;

/**
 * Huawei push: takes the push token, and sets the unread count as the badge of the app's launcher icon.
 */
public class HUAWEIHmsMessageService extends HmsMessageService {
    private static final String TAG = HUAWEIHmsMessageService.class.getSimpleName();

    @Override
    public void onNewToken(String token) {
        ThirdPushTokenMgr.getInstance().setThirdPushToken(token);
    }

    public static void updateBadge(Context context, int number) {
        if (!BrandUtil.isBrandHuawei()) {
            return;
        }
        // Null when the app declares no launcher activity. The badge is set for that activity's
        // class name.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName launcher = launch == null ? null : launch.getComponent();
        if (launcher == null) {
            return;
        }
        Bundle extra = new Bundle();
        extra.putString("package", context.getPackageName());
        extra.putString("class", launcher.getClassName());
        extra.putInt("badgenumber", number);
        try {
            // This throws where the launcher lacks this provider or the permission for it, and the
            // catch below turns that into a warning.
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                    "change_badge", null, extra);
        } catch (Exception e) {
            DemoLog.w(TAG, "updateBadge failed: " + e.getMessage());
        }
    }
}
