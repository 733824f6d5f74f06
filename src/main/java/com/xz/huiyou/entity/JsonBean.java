/*
 * city stays private behind getCityList, which hands back the stored list itself, or null when
 * none was set.
 */
package com.xz.huiyou.entity;

import java.util.List;

/**
 * A province of assets/province.json: {"name":..., "city":[{"name":..., "area":[...]}]}.
 */
public class JsonBean {
    public String name;
    private List<CityBean> city;

    public List<CityBean> getCityList() {
        return city;
    }

    public static class CityBean {
        public String name;
        public List<String> area;
    }
}
