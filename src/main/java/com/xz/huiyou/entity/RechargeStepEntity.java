/*
 * Maps a Gson response listing the input properties of one recharge item, nested as
 * item_props_list_response, then itemProps, then the itemProp list. Each entry describes one field
 * by its type, names and description text.
 */
package com.xz.huiyou.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class RechargeStepEntity implements Serializable {

    /**
     * item_props_list_response : {"cid":"201","itemProps":{"itemProp":[{"type":"input","vid":"","vname":"充值方式","vkey":"方式","typeDesc":"1.手机充值2.QQ3.邮箱"}]},"itemId":"271919955245"}
     */

    @SerializedName("item_props_list_response")
    public ItemPropsListResponseDTO itemPropsListResponse;

    /**
     * Keeps the category and item identifiers as strings next to the property list.
     */
    public static class ItemPropsListResponseDTO implements Serializable {
        /**
         * cid : 201
         * itemProps : {"itemProp":[{"type":"input","vid":"","vname":"充值方式","vkey":"方式","typeDesc":"1.手机充值2.QQ3.邮箱"}]}
         * itemId : 271919955245
         */

        @SerializedName("cid")
        public String cid;
        @SerializedName("itemProps")
        public ItemPropsDTO itemProps;
        @SerializedName("itemId")
        public String itemId;

        public static class ItemPropsDTO implements Serializable {
            /**
             * Each level is null when its key is absent, so reaching an entry means checking
             * itemPropsListResponse, itemProps and itemProp in turn; with the sample,
             * itemProp.get(0).type is "input".
             */
            @SerializedName("itemProp")
            public ArrayList<ItemPropDTO> itemProp;

            public static class ItemPropDTO implements Serializable {
                /**
                 * type : input
                 * vid :
                 * vname : 充值方式
                 * vkey : 方式
                 * typeDesc : 1.手机充值2.QQ3.邮箱
                 */

                @SerializedName("type")
                public String type;    //input  select
                @SerializedName("vid")
                public String vid;
                @SerializedName("vname")
                public String vname;
                @SerializedName("vkey")
                public String vkey;
                @SerializedName("typeDesc")
                public String typeDesc;
            }
        }
    }
}
