/*
 * Part of the stand-in server (stubs/server): the SMS codes that the SMSSDK stand-in and the
 * server's own sendSms have sent, by phone number; login, bind and register accept only these.
 */
package server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SmsCodes {
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();

    private SmsCodes() {
    }

    /** Makes a new six-digit code for the phone, records it and returns it. */
    public static String send(String phone) {
        String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
        CODES.put(phone, code);
        return code;
    }

    /** The last code sent to the phone, or null. */
    public static String last(String phone) {
        return CODES.get(phone);
    }

    public static boolean check(String phone, String code) {
        return code != null && code.equals(CODES.get(phone));
    }
}
