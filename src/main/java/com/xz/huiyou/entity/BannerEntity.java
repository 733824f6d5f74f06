/*
 * Holds one banner image address. Either constructor can build it, and the empty one leaves banner
 * null.
 */
package com.xz.huiyou.entity;

import java.io.Serializable;

public class BannerEntity implements Serializable {
    public String banner;   //图片地址

    public BannerEntity() {
    }

    public BannerEntity(String banner) {
        this.banner = banner;
    }
}
