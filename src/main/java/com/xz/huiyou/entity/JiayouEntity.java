package com.xz.huiyou.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One station from gasInfoList. Field names must match the JSON keys shown in the samples.
 */
public class JiayouEntity implements Serializable {
    //    "gasId": "古河南大街",
//            "gunList": [
//            1,
//            2,
//            3,
//            4
//    ],
    public String gasId;
    public ArrayList<Integer> gunList;


    //    {
//        "gasAddress": "古河南大街128号（古河南大街紫藤51弄南138米）",
//            "gasAddressLatitude": "31.797337",
//            "gasAddressLongitude": "117.134261",
//            "gasId": "古河南大街",
//            "gasLogoBig": "https://p.qiao.baidu.com/cps2/cpsIcon/hb3.0/1/0391c3873c63ac2eeb370500880afb913f397b10a6c3580af21f40a9439b05c9bc66d2b9618bf4b8",
//            "gasLogoSmall": "https://p.qiao.baidu.com/cps2/cpsIcon/oilname/3/067b91cee7bea87f0e6b300ed30ca81035c08c49ef94ff4800f1c73010f7e0039ece097a9bc6ef39",
//            "gasName": "古河南大街",
//            "gunList": [
//            1,
//            2,
//            3,
//            4
//    ],
    public String gasName;
    public String gasLogoBig;
    public String gasLogoSmall;
    public String gasAddress;
    /**
     * Coordinates are decimal strings such as "31.797337" and must be parsed before use on a map.
     */
    public String gasAddressLatitude;
    public String gasAddressLongitude;

    //        "oilNo": "92#", 油品
//            "price": 7.21, 价格
//            "priceDiscount": 0, 优惠
//            "priceGun": 0, 油枪 当为0或undefined时为正常加油
//            "priceOfficial": 7.21, 原价
    public String oilNo;
    /**
     * Prices are kept as strings although the sample sends numbers like 7.21, so parse them before
     * comparing or summing.
     */
    public String price;
    public String priceDiscount;
    public String priceGun;
    public String priceOfficial;

    //            "provinceName": "安徽省",//省
//            "cityName": "合肥市", //市
//            "countyName": "蜀山区", //地址
    public String provinceName;
    public String cityName;
    public String countyName;


    public String businessHours;
    public String distance;
    public String sqDetailContent;
    public String sqTag;
    public String markingLabelList;
}
