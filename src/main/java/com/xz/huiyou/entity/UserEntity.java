package com.xz.huiyou.entity;

import java.io.Serializable;

public class UserEntity implements Serializable {


    /**
     * id : 11
     * type : 1
     * gender : 1
     * balance : 9999996.00
     * yqm : 365929
     * is_agent : 1
     * member_id : 1
     * follow_count : 0
     * follow_me_count : 0
     * agent : {"id":7,"user_id":11,"created_at":"2022-07-29 07:03:38","balance":"5193289.08","fy":11730,"status":"1"}
     */

    public String id;
    public String phone;
    public String type;   // type: 1手机号注册,2微信注册, 3QQ注册
    public String username;
    public String nickname;
    public String avatar;
    public String gender; // gender: 1男，2女
    public String bg;
    public String balance;
    public String yqm;
    public String is_agent;  //1 是代理  0不是代理
    public String member_id;  //会员等级
    public String follow_count;
    public String follow_me_count;
    /**
     * Null when the response has no agent object.
     */
    public AgentEntity agent;

    /**
     * is_agent must be non-null here. Only the exact string "1" returns true, so "0", "true" or "
     * 1" all count as not an agent.
     */
    public boolean isAgent() {
        if (is_agent.equals("1"))
            return true;
        else
            return false;
    }

    public static class AgentEntity implements Serializable {
        /**
         * id : 7
         * user_id : 11
         * created_at : 2022-07-29 07:03:38
         * balance : 5193289.08
         * fy : 11730
         * status : 启用，禁用， 1 启用，0 禁用
         */

        public int id;
        public int user_id;
        public String name;
        public String created_at;
        public String balance;
        public int fy;           //分佣
        public String status;
    }
}
