package com.xz.huiyou.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class JiayouOrderEntity implements Serializable {
//    {
//        "amountDiscounts": "1.74",
//            "amountGun": "0.03",
//            "amountPay": "27.85",
//            "certificateList": [
//        {
//                "cardName": "91#电子升级电子折5.8折",
//                "cardNo": "5988719026033481642099651570",
//                "cityName": "安康市",
//                "couponMoney": "9.90",
//                "countyName": "宁陕县",
//                "extendFet": "2",
//                "gasId": "100043",
//                "gasName": "金利源加油站",
//                "id": 2472,
//                "orderId": "1507",
//                "provinceName": "陕西省",
//                "sourceList": [
//            {
//            "certificateCode": "CEE1123712081",
//                    "certificateId": "2472",
//                    "certificateName": "国补电子升级券",
//                    "certificateType": 4,
//                    "couponId": "74017",
//                    "id": 1905,
//                    "price": "1.74",
//                    "sourceName": "油品美短",
//                    "type": 4
//            },
//            {
//            "certificateCode": "AEE1129886883",
//                    "certificateId": "2472",
//                    "certificateName": "爱豆7.99",
//                    "certificateType": 3,
//                    "couponId": "2359",
//                    "id": 1906,
//                    "price": "9.90",
//                    "sourceName": "其他优惠",
//                    "type": 3
//            }
//          ],
//            "status": 2 //-1未出码状态 1已出码状态 2使用状态 3已结算状态 4未出码待退款【未出码且支付退款中】
//        }
//      ],
//            "city": "安康市",
//            "code": "1",
//            "county": "宁陕县",
//            "couponCode": "",
//            "couponId": "0",
//            "couponMoney": "0.00",
//            "discountsDetailList": [
//        {
//        "gasDiscount": "0.29",
//                "gasId": "65031",
//                "oilNo": "37#",
//                "oilSource": "2200",
//                "priceGun": "0.02",
//                "priceOfficial": "7.46"
//        },
//        {
//        "gasDiscount": "1.45",
//                "gasId": "100043",
//                "oilNo": "91#",
//                "oilSource": "2200",
//                "priceGun": "0.00",
//                "priceOfficial": "7.22"
//        }
//  ],
//            "gasId": "100043",
//            "gasName": "金利源加油站",
//            "gunNo": "03",
//            "litre": "3.8606",
//            "message": "成功",
//            "oilNo": "91#",
//            "orderId": "1507",
//            "orderSource": "oil000002",
//            "orderStatusName": "支付成功",
//            "orderTime": "",//订单创建时间
//            "outerOrderId": "",
//            "paySn": "",
//            "payTime": "", //支付时间
//            "payType": "",
//            "phone": "13100000000",
//            "priceGun": "0.00",
//            "priceOfficial": "7.22",
//            "priceUnit": "",
//            "province": "陕西省",
//            "qrCode4PetroChina": "",
//            "refundTime": "", //退款时间
//            "thirdMark": ""
//    }

    public int code;
    public String message;
    public ArrayList<JiayouOrderDetailsEntity> result;

    /**
     * One oil order. Every amount, time and identifier is held as a string, exactly as sent.
     */
    public static class JiayouOrderDetailsEntity implements Serializable {

        /**
         * Money fields are decimal strings with two places, such as "27.85". Converting with
         * BigDecimal rather than float keeps cents exact.
         */
        public String amountDiscounts;  //超值免单
        public String amountGun;        //支付油枪
        public String amountPay;        //支付金额
        public String amountServiceCharge;
        public String city;             //市
        public String county;           //区
        public String couponCode;       //券号
        /**
         * In the sample, couponId "0" comes together with an empty couponCode and couponMoney
         * "0.00".
         */
        public String couponId;
        public String couponMoney;
        public ArrayList<HashMap<String, String>> discountsDetailList; // a list of objects, as in the sample


        public String gasId;
        public String gasName;
        /**
         * gunNo is zero-padded, such as "03", and parsing it to an int drops the padding.
         */
        public String gunNo;
        /**
         * litre carries four decimal places, such as "3.8606".
         */
        public String litre;        //加油升数
        public String oilNo;
        public String orderId;      //内部订单编号
        public String orderSource;  //来源
        public String orderStatusName;
        /**
         * The sample sends orderTime, payTime and refundTime as empty strings, so check for empty
         * before parsing any time.
         */
        public String orderTime;    //订单时间
        public String outerOrderId; //外部订单编号
        public String paySn;        //支付订单编号
        public String payTime;      //支付开始时间
        public String payType;      //支付类型
        public String phone;        //购买者手机号

        public String priceGun;
        public String priceOfficial;    //原价
        public String priceUnit;        //支付金额
        public String province;         //省
        public String qrCode4PetroChina;
        public String refundTime;
        public String thirdMark;
    }
}
