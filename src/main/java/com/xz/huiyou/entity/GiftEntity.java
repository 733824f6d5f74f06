/*
 * Gift choice with its price, a resource ID and a selection flag.
 */
package com.xz.huiyou.entity;

import java.io.Serializable;

public class GiftEntity implements Serializable {

    public int giftPrice;
    public int giftRes;
    public boolean isCheck;

}
