/*
 * Holds region names in three levels: a flat list of provinces, lists of cities, and lists of area
 * lists.
 */
package com.xz.huiyou.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CityListEntity implements Serializable {

    public ArrayList<String> provinceList;
    /**
     * Nested one level deeper than provinceList, and areaList one level deeper again.
     */
    public ArrayList<ArrayList<String>> cityList;
    public ArrayList<ArrayList<ArrayList<String>>> areaList;

    public CityListEntity() {
        super();
        this.provinceList = new ArrayList<>();
        this.cityList = new ArrayList<>();
        this.areaList = new ArrayList<>();
    }

}
