package com.xz.huiyou.chat.signature;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Makes the IM UserSig on the device, for testing only: it is signed with the IM secret key, which a released
 * app must not hold (the server should make the UserSig). The key here is a placeholder to be set.
 */
public class GenerateTestUserSig {

    /** The app's IM SDKAppID (as given to TUIKit.init in App). */
    public static final int SDKAPPID = 1400578293;

    /** Validity of a UserSig, in seconds (7 days). */
    private static final int EXPIRETIME = 604800;

    /** The IM secret key: a placeholder setting. */
    public static final String SECRETKEY = "YOUR_IM_SECRET_KEY";

    /**
     * The UserSig: URL-safe Base64 of "user:SDKAppID:time:validity:signature", the signature being an
     * HMAC-SHA256 (hex) of the part before it, made with SECRETKEY.
     */
    public static String genTestUserSig(String userId) {
        String content = userId + ":" + SDKAPPID + ":" + System.currentTimeMillis() / 1000 + ":" + EXPIRETIME;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRETKEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder sig = new StringBuilder(content).append(':');
            for (byte b : mac.doFinal(content.getBytes(StandardCharsets.UTF_8))) {
                sig.append(String.format("%02x", b));
            }
            return Base64.encodeToString(sig.toString().getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
