/*
 * Visibility setting for one named field. isOpen is true only when status is 1, and any other
 * value counts as hidden.
 */
package com.xz.huiyou.entity;

import java.io.Serializable;

public class HideEntity implements Serializable {
//    {
//        "id":11,
//            "field":"hide_distance", //字段名称
//            "status":1 //状态(0隐藏,1公开)
//    }

    public int id;
    public String field;
    public int status;

    public boolean isOpen(){
        return status == 1;
    }
}
