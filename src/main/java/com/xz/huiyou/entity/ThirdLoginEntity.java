/*
 * Holds a third-party login profile as strings, plus a token and custom tags.
 */
package com.xz.huiyou.entity;

import java.io.Serializable;

public class ThirdLoginEntity implements Serializable {

    /**
     * sex : 1
     * language : zh_CN
     * country : CN
     * privilege : []
     */

    public String openid;
    public String nickname;
    public String sex;
    public String language;
    public String city;
    public String province;
    public String country;
    public String headimgurl;
    public String privilege;
    public String unionid;
    public String token;
    public String userTags;  //自定义标签

    /**
     * A fixed serialVersionUID keeps stored or passed instances readable after compatible field
     * changes; changing it makes older serialized data fail to load.
     */
    private static final long serialVersionUID = 6174864147722680159L;
}
