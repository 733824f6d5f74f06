package com.xz.huiyou.entity;

import java.io.Serializable;

/**
 * The order CREATE_ORDER made; its id is the order_id of the payment request.
 */
public class CreateOrderEntity implements Serializable {
    public String id;
}
