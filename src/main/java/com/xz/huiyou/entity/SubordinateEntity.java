/*
 * Links a user id and an agent id for one subordinate record and embeds the full user; UserEntity
 * is Serializable, so the whole record serializes as one object.
 */
package com.xz.huiyou.entity;

import java.io.Serializable;

public class SubordinateEntity implements Serializable {

    /**
     * id : 9
     * user_id : 1
     * agent_id : 18
     * user : {"id":18,"type":"1","gender":"1","balance":"9999999.24","yqm":"563447","is_agent":"1","member_id":"1","follow_count":"1","follow_me_count":"0","agent":{"id":5,"user_id":18,"created_at":"2022-07-27 07:18:01","balance":"3066282.12","fy":11730,"status":"1"}}
     */

    public int id;
    public int user_id;
    public int agent_id;
    public UserEntity user;

}
