/*
 * Each constant's value equals its own name. Data is found only by that exact string, so changing
 * a value leaves anything stored under the old key unread.
 */
package com.lzy.okgo;

/**
 * Keys of the values the app keeps in SharedPreferencesUtils.
 */
public class SharedPreferenceKey {
    public static final String FirstIntoApp = "FirstIntoApp";
    public static final String IS_LOGIN = "IS_LOGIN";
    public static final String ACCESS_TOKEN = "ACCESS_TOKEN";
    public static final String USER_INFO = "USER_INFO";
    public static final String IMEI_OR_OAID = "IMEI_OR_OAID";
    public static final String PERCENT_LIST = "PERCENT_LIST";
    public static final String CITY_LIST = "CITY_LIST";
}
