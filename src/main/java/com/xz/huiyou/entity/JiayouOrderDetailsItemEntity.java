/*
 * Serializable pair of a name and its content, both set through the constructor.
 */
package com.xz.huiyou.entity;

import java.io.Serializable;

public class JiayouOrderDetailsItemEntity  implements Serializable {
    public String name;
    public String content;

    public JiayouOrderDetailsItemEntity(String name, String content) {
        this.name = name;
        this.content = content;
    }
}
