package com.xz.huiyou.entity;

import com.contrarywind.interfaces.IPickerViewData;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsEntity implements Serializable {
//    {
//        "id":1, //商品ID
//            "title":测试, //标题
//            "banner":[], //轮播图
//            "content":null, //商品详情
//            "status":1, //状态(0下架,1上架)
//            "sort":0, //排序
//            "spec":[ //规格
//        {
//            "id":"1",
//                "goods_id":"1", //商品ID
//                "name":"测试1",         //名称
//                "price":"1000.00",      //价格
//                "soled":0,          //已售
//                "true_price":"2000.00" //成本价
//        },
//        {
//            "id":2,
//                "goods_id":1,
//                "name":"测试2",
//                "price":"1000.00",
//                "soled":0,
//                "true_price":"2000.00"
//        }
//  ]
//    }

    public int id;
    public String title;
    public ArrayList<String> banner;
    public String content;
    public String status;
    public int sort;
    public ArrayList<SpecEntity> spec;

    /**
     * Implementing IPickerViewData lets a spec go straight into the picker, labelled by its name.
     */
    public static class SpecEntity implements Serializable, IPickerViewData{
        public int id;
        public int goods_id;
        public String name;
        /**
         * price and true_price are decimal strings such as "1000.00", so parse them before any
         * arithmetic.
         */
        public String price;
        public int soled;
        public String true_price;

        @Override
        public String getPickerViewText() {
            return name;
        }
    }
}
