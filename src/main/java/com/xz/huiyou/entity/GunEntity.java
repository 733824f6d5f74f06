/*
 * Gun number with a flag marking whether it is chosen; both are set through the constructor.
 */
package com.xz.huiyou.entity;

import java.io.Serializable;

public class GunEntity implements Serializable {
    public boolean isCheck;
    public int gun;

    public GunEntity(int gun, boolean isCheck) {
        this.gun = gun;
        this.isCheck = isCheck;
    }
}
