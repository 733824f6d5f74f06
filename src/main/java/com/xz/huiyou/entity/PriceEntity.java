/*
 * One price, kept as a string rather than a number.
 */
package com.xz.huiyou.entity;

import java.io.Serializable;

public class PriceEntity implements Serializable {
    public String price;
}
