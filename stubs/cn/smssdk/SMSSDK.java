/*
 * Stand-in for SMSSDK (cn.smssdk): sending a verification code. The code for a phone comes from the stand-in
 * server (server.SmsCodes), which checks it at login and bind; it is written to the log in place of an SMS.
 * The registered handlers are told on the main thread.
 */
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.SmsCodes;

public class SMSSDK {
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int RESULT_COMPLETE = -1;
    private static final List<EventHandler> HANDLERS = new CopyOnWriteArrayList<>();

    public static void registerEventHandler(EventHandler handler) {
        if (!HANDLERS.contains(handler)) HANDLERS.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        HANDLERS.remove(handler);
    }

    public static void getVerificationCode(String country, String phone) {
        String code = SmsCodes.send(phone);
        Log.i("SMSSDK", "SMS to +" + country + " " + phone + ": code " + code);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (EventHandler h : HANDLERS) h.afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
        });
    }
}
