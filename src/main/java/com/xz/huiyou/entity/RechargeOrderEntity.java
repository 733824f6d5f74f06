/*
 * Maps a paged list of recharge orders from a JSON response through Gson, with each
 * @SerializedName giving the exact key. The top level holds data, status and message; data holds
 * the paging counters and dataList; each element of dataList is one order. Every class is
 * Serializable, so the whole tree can move as one object, which also needs any value placed in the
 * Object-typed fields to be serializable.
 */
package com.xz.huiyou.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RechargeOrderEntity implements Serializable {


    /**
     * data : {"totalCount":"44","pageNo":"1","pageSize":"20","dataList":[{"billId":"624981004067","orderTime":"2022-07-25 14:37:56","rechargeState":"0","itemId":"505785291889","revokeMessage":null,"operateTime":null,"itemNum":"1","classType":null,"supUserId":"20727170","orderProfit":null,"saleAmount":"29.67","facePrice":"30.000","itemName":"腾讯Q币1元","itemCost":null,"payState":"0","orderCost":"29.67","orderTimeFull":"2022-07-25 14:37:56","outerTid":null}]}
     * status : 1
     * message : null
     */

    @SerializedName("data")
    public DataDTO data;
    /**
     * This is a boxed Integer, so a missing or null status stays null instead of 0, and unboxing
     * it directly would then throw.
     */
    @SerializedName("status")
    public Integer status;
    /**
     * Typed Object, so Gson fills it with whatever JSON arrives: null, a String, a Double for
     * numbers, or a map or list for nested JSON.
     */
    @SerializedName("message")
    public Object message;

    public static class DataDTO implements Serializable {
        /**
         * totalCount : 44
         * pageNo : 1
         * pageSize : 20
         * dataList : [{"billId":"624981004067","orderTime":"2022-07-25 14:37:56","rechargeState":"0","itemId":"505785291889","revokeMessage":null,"operateTime":null,"itemNum":"1","classType":null,"supUserId":"20727170","orderProfit":null,"saleAmount":"29.67","facePrice":"30.000","itemName":"腾讯Q币1元","itemCost":null,"payState":"0","orderCost":"29.67","orderTimeFull":"2022-07-25 14:37:56","outerTid":null}]
         */

        @SerializedName("totalCount")
        public String totalCount;
        /**
         * Paging values arrive as quoted text, such as totalCount "44" and pageSize "20", so parse
         * them before arithmetic; 44 orders at 20 per page need three pages.
         */
        @SerializedName("pageNo")
        public String pageNo;
        @SerializedName("pageSize")
        public String pageSize;
        /**
         * Null when the key is absent, so check it before iterating.
         */
        @SerializedName("dataList")
        public List<DataListDTO> dataList;

        public static class DataListDTO implements Serializable {
            /**
             * billId : 624981004067
             * orderTime : 2022-07-25 14:37:56
             * rechargeState : 0
             * itemId : 505785291889
             * revokeMessage : null
             * operateTime : null
             * itemNum : 1
             * classType : null
             * supUserId : 20727170
             * orderProfit : null
             * saleAmount : 29.67
             * facePrice : 30.000
             * itemName : 腾讯Q币1元
             * itemCost : null
             * payState : 0
             * orderCost : 29.67
             * orderTimeFull : 2022-07-25 14:37:56
             * outerTid : null
             */

            @SerializedName("rechargeAccount")
            public String rechargeAccount;
            /**
             * rechargeAccount above is not in the sample response, so it keeps its null default
             * when the server omits it.
             */
            @SerializedName("billId")
            public String billId;
            @SerializedName("orderTime")
            public String orderTime;
            @SerializedName("rechargeState")
            public String rechargeState;   //充值状态：0：充值中；1：成功；2：失败；
            @SerializedName("itemId")
            public String itemId;
            @SerializedName("revokeMessage")
            public Object revokeMessage;
            @SerializedName("operateTime")
            public Object operateTime;
            @SerializedName("itemNum")
            public String itemNum;
            @SerializedName("classType")
            public Object classType;
            @SerializedName("supUserId")
            public String supUserId;
            @SerializedName("orderProfit")
            public Object orderProfit;
            /**
             * Amounts such as saleAmount "29.67" and facePrice "30.000" are text with differing
             * decimal places, so compare them after parsing to a decimal type, not as strings.
             */
            @SerializedName("saleAmount")
            public String saleAmount;
            @SerializedName("facePrice")
            public String facePrice;
            @SerializedName("itemName")
            public String itemName;
            @SerializedName("itemCost")
            public Object itemCost;
            @SerializedName("payState")
            public String payState;
            @SerializedName("orderCost")
            public String orderCost;
            @SerializedName("orderTimeFull")
            public String orderTimeFull;
            @SerializedName("outerTid")
            public Object outerTid;
        }
    }
}
