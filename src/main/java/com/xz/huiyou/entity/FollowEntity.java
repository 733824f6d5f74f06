/*
 * Follow flag: isFollow is true only when is_true equals 1.
 */
package com.xz.huiyou.entity;

import java.io.Serializable;

public class FollowEntity implements Serializable {
    public int is_true;

    public boolean isFollow(){
        return is_true == 1;
    }
}
