/*
 * Serializable commission record with its order, agent, return amount, creation time and user.
 */
package com.xz.huiyou.entity;

import java.io.Serializable;

public class CommissionEntity implements Serializable {
    public int id;
    public int user_id;
    public int order_id;
    public int return_money;
    public int agent_id;
    public String created_at;
    public UserEntity user;
}
