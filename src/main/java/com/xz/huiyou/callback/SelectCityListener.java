/*
 * Callback that receives the chosen province, city and area as three strings.
 */
package com.xz.huiyou.callback;

public interface SelectCityListener {
    void onCitySelect(String provinve, String city, String area);
}
