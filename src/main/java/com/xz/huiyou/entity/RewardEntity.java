/*
 * Holds one reward record, with ids as ints, both amounts as text and the related article nested.
 */
package com.xz.huiyou.entity;

import java.io.Serializable;

public class RewardEntity implements Serializable {

    /**
     * id : 1
     * user_id : 19
     * to_user_id : 3
     * article_id : 37
     * money : 10.00
     * true_money : 0.20
     * created_at : 2022-08-30 15:35:00
     */

    public int id;
    public int user_id;
    public int to_user_id;
    public int article_id;   //文章唯一ID
    public String money;
    public String true_money;
    public String created_at;

    /**
     * Java serialization of this record fails unless the object held here is serializable too.
     */
    public FriendCircleEntity article;

}
