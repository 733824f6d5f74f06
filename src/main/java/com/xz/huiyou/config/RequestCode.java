/*
 * Integer request codes that tell activity results and permission requests apart.
 */
package com.xz.huiyou.config;

public class RequestCode {
    public static final int CHOICE_ADDRESS = 1;
    public static final int CHOICE_PICTURE = 2;
    public static final int REQUEST_PERMISSION = 3;
    public static final int CROP_IMAGE = 69;
}
