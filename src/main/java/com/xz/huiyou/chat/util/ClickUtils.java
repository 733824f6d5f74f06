/*
 * Rate-limits clicks per view ID: isFastClick compares the current time with the last time stored
 * for that ID in a shared static map, then overwrites that time, and clear empties the map so
 * every ID starts fresh.
 */
package com.xz.huiyou.chat.util;

import java.util.HashMap;

/**
 * 类描述 防止意外点击的工具类
 */
public class ClickUtils {

    private static HashMap<Integer, Long> sLastClickTimeMap = new HashMap<>();

    /**
     * 最小点击的延时时间 单位为毫秒
     */
    private static final int MIN_CLICK_DELAY_TIME = 2000;

    /**
     * 判断是否是快速点击
     *
     * @param viewId 打开事件的控件ID
     */
    public static boolean isFastClick(int viewId) {
        final long currentTime = System.currentTimeMillis();
        boolean isFast = (currentTime - getLastClickTime(viewId)) < MIN_CLICK_DELAY_TIME;
        // The time is stored even for fast clicks, so taps 1500 ms apart keep counting as fast.
        sLastClickTimeMap.put(viewId, currentTime);
        return isFast;
    }

    public static void clear() {
        sLastClickTimeMap.clear();
    }

    private static Long getLastClickTime(int viewId) {
        Long lastClickTime = sLastClickTimeMap.get(viewId);
        if (lastClickTime == null) {
            return 0L;
        }
        return lastClickTime;
    }
}
