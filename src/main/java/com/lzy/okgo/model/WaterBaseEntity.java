/*
 * Gson model for nested JSON in which admin_item_response holds paging counts and an items object.
 * That object's item array lists entries with a string id, name and price.
 */
package com.lzy.okgo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class WaterBaseEntity implements Serializable {

    @SerializedName("admin_item_response")
    public AdminItemResponseDTO adminItemResponse;

    public static class AdminItemResponseDTO implements Serializable {
        @SerializedName("pageNo")
        public int pageNo;
        @SerializedName("totalCount")
        public int totalCount;
        @SerializedName("pageSize")
        public int pageSize;
        @SerializedName("items")
        public ItemsDTO items;

        public static class ItemsDTO implements Serializable {
            /**
             * items wraps the array one level deeper, matching JSON shaped as items: {item:
             * [...]}.
             */
            @SerializedName("item")
            public ArrayList<ItemDTO> item;

            public static class ItemDTO implements Serializable {
                @SerializedName("itemId")
                public String itemId;
                @SerializedName("itemName")
                public String itemName;
                /**
                 * The price is kept as a String, so callers must parse it before doing arithmetic.
                 */
                @SerializedName("inPrice")
                public String inPrice;
            }
        }
    }

}
