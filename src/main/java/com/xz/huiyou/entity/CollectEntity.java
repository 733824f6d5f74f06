package com.xz.huiyou.entity;

import java.io.Serializable;

public class CollectEntity implements Serializable {

//    {
//        "user_id":1, //用户ID
//            "follow_user_id":1, //收藏用户ID
//            "follow":{}, //用户信息
//            "user":{}, //当前用户信息
//    }

    public int user_id;
    /**
     * follow_user_id identifies the same user whose profile is carried in follow.
     */
    public int follow_user_id;
    public UserEntity follow;
    public UserEntity user;
}
