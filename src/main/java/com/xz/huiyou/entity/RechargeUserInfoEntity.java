/*
 * Maps a Gson query response. The top key wraps the channel, status and message strings plus a
 * waterCoalBills wrapper, whose waterCoalBill list holds the bill entries with balances and
 * amounts kept as text. Every class is Serializable, so the parsed tree can be passed as one
 * object.
 */
package com.xz.huiyou.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class RechargeUserInfoEntity implements Serializable {

    /**
     * water_coal_ubqs_response : {"channel":"HXH","status":"1","message":"查询成功","waterCoalBills":{"waterCoalBill":[{"balance":"0.00","prepaidFlag":"N","payAmount":"176.02","accountNo":null,"contractNo":null,"penalty":null,"beginDate":null,"endDate":null,"billCycle":null,"contentId":null,"filed1":null,"item4":null,"month":null}]}}
     */

    @SerializedName("water_coal_ubqs_response")
    public WaterCoalUbqsResponseDTO waterCoalUbqsResponse;

    public static class WaterCoalUbqsResponseDTO implements Serializable {
        /**
         * channel : HXH
         * status : 1
         * message : 查询成功
         * waterCoalBills : {"waterCoalBill":[{"balance":"0.00","prepaidFlag":"N","payAmount":"176.02","accountNo":null,"contractNo":null,"penalty":null,"beginDate":null,"endDate":null,"billCycle":null,"contentId":null,"filed1":null,"item4":null,"month":null}]}
         */

        @SerializedName("channel")
        public String channel;
        /**
         * status is a String here, such as "1" in the sample, so compare it with equals("1"), not
         * with == and not as an int.
         */
        @SerializedName("status")
        public String status;
        @SerializedName("message")
        public String message;
        @SerializedName("waterCoalBills")
        public WaterCoalBillsDTO waterCoalBills;

        public static class WaterCoalBillsDTO implements Serializable {
            /**
             * The list sits one level below waterCoalBills, so both must be non-null before
             * entries are read; either is null when its key is missing.
             */
            @SerializedName("waterCoalBill")
            public ArrayList<WaterCoalBillDTO> waterCoalBill;

            public static class WaterCoalBillDTO implements Serializable {
                /**
                 * balance : 0.00
                 * prepaidFlag : N
                 * payAmount : 176.02
                 * accountNo : null
                 * contractNo : null
                 * penalty : null
                 * beginDate : null
                 * endDate : null
                 * billCycle : null
                 * contentId : null
                 * filed1 : null
                 * item4 : null
                 * month : null
                 */

                @SerializedName("customerName")
                public String customerName;
                /**
                 * customerName and customerAddress are absent from the sample, so they stay null
                 * unless the server sends them.
                 */
                @SerializedName("customerAddress")
                public String customerAddress;
                @SerializedName("balance")
                public String balance;
                @SerializedName("prepaidFlag")
                public String prepaidFlag;
                /**
                 * payAmount arrives as text such as "176.02" and balance as "0.00"; parse both to
                 * a decimal type before doing sums.
                 */
                @SerializedName("payAmount")
                public String payAmount;
                /**
                 * This and the fields below are typed Object and null in the sample; when present,
                 * Gson gives a String, a Double, or a map or list, so check the runtime type
                 * before casting.
                 */
                @SerializedName("accountNo")
                public Object accountNo;
                @SerializedName("contractNo")
                public Object contractNo;
                @SerializedName("penalty")
                public Object penalty;
                @SerializedName("beginDate")
                public Object beginDate;
                @SerializedName("endDate")
                public Object endDate;
                @SerializedName("billCycle")
                public Object billCycle;
                @SerializedName("contentId")
                public Object contentId;
                @SerializedName("filed1")
                public Object filed1;
                @SerializedName("item4")
                public Object item4;
                @SerializedName("month")
                public Object month;
            }
        }
    }
}
