/*
 * Payment parameters read from JSON, with the field names matching the response keys.
 */
package com.xz.huiyou.entity;

import com.google.gson.annotations.SerializedName;

public class PayEntity {
    //{
//        "appid":"YOUR_WECHAT_APP_ID",
//            "partnerid":"YOUR_PARTNER_ID",
//            "prepayid":"YOUR_PREPAY_ID",
//            "package":"Sign=WXPay",
//            "noncestr":"YOUR_NONCE_STR",
//            "timestamp":"YOUR_TIMESTAMP",
//            "sign":"YOUR_SIGN"
//    }
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String sign;

    /**
     * package is a Java keyword, so Gson fills _package from the JSON key named package.
     */
    @SerializedName("package")
    public String _package;
}
