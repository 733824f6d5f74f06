/*
 * Checks five runtime permissions: external storage write and read, camera, audio recording and
 * phone state. If any are missing, it asks the user for only those and returns false. Before
 * Android M, or when all five are granted, it returns true without asking.
 */
package com.xz.huiyou.chat.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.xz.huiyou.App;

import java.util.ArrayList;
import java.util.List;

public class Utils {
    private static final String TAG = Utils.class.getSimpleName();
    /**
     * The given activity's permission result callback receives this request code.
     */
    public static final int REQ_PERMISSION_CODE = 0x100;


    public static boolean checkPermission(android.app.Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> items = new ArrayList<>();
            // Grant status is checked on the application context from App, while the request goes
            // through the passed activity.
            if (ActivityCompat.checkSelfPermission(App.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                items.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(App.getInstance(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                items.add(Manifest.permission.CAMERA);
            }
            if (ActivityCompat.checkSelfPermission(App.getInstance(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                items.add(Manifest.permission.RECORD_AUDIO);
            }
            if (ActivityCompat.checkSelfPermission(App.getInstance(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                items.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (ActivityCompat.checkSelfPermission(App.getInstance(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                items.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (items.size() != 0) {
                // A one-element seed array is enough, since toArray returns a new array of the
                // right size when there are more items.
                String[] perm = items.toArray(new String[1]);
                ActivityCompat.requestPermissions(activity, perm, REQ_PERMISSION_CODE);
                // false means the request is still pending, and the user's answer arrives later in
                // the activity's permission result callback.
                return false;
            }
        }
        return true;
    }

}
