/*
 * Serializable follow relation from user_id to follow_user_id, with the followed user's details in
 * follow.
 */
package com.xz.huiyou.entity;

import java.io.Serializable;

public class FriendsEntity implements Serializable {

//    "id":1,
//            "user_id":2,
//            "follow_user_id":3,
//            "follow":{}, //用户信息

    public int id;
    public int user_id;
    public int follow_user_id;
    public String created_at;
    public UserEntity follow;
}
