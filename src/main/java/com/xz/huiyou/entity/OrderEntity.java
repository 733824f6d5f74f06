package com.xz.huiyou.entity;

import java.io.Serializable;

public class OrderEntity implements Serializable {
//    {
//        "id":1, //ID
//            "good_id":1, //商品ID
//            "good_spec_id":1, //商品规格ID
//            "order_sn":"CB572463019", //订单编号
//            "buy_count":1, //购买数量
//            "total_price":"1000.00", //商品总价
//            "agent_id":4, //关联代理ID
//            "user_id":2, //用户ID
//            "payment_status":1, //支付方式(1微信,2支付宝)
//            "payment_id":null, //第三方支付流水号
//            "status":-2, //订单状态(0待支付,1已支付,2待发货,3已发货,4确认收货,-2订单关闭)
//            "express_no":null, //快递编号
//            "refund_no":null, //退换货编号
//            "refund_id":16 //退换货地址ID
//            "refund_msg":"" //商家备注
//    },

    public String id;
    public String good_id;
    public String good_spec_id;
    public String order_sn;
    public String buy_count;
    public String total_price;
    public String agent_id;
    public String user_id;
    public String payment_status;
    public String payment_id;
    public String status;
    public String express_no;
    public String refund_no;
    public String refund_id;
    public String refund_msg;
    public String created_at;
    public String address;
    public String is_comment;
    public GoodsEntity goods;
    public GoodsEntity.SpecEntity goods_spec;

    /**
     * Keeps an explicit public no-argument constructor available for parsers that build instances
     * reflectively.
     */
    public OrderEntity() {
        super();
    }
}
