package com.lzy.okgo;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts with the application context that OkGo was initialised with, shown on the main
 * thread from any thread.
 */
public class ToastUtil {
    public static void show(String msg) {
        Context context = OkGo.getInstance().getContext();
        if (context == null || msg == null) return;
        Runnable show = () -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) show.run();
        else OkGo.getInstance().getDelivery().post(show);
    }
}
