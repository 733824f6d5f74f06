package com.xz.huiyou.entity;

import java.io.Serializable;

/**
 * The agent offer of GET_AGENT_SET: its id is sent back as agent_set_id.
 */
public class AgentEntity implements Serializable {
    public int id;
    public String price;
}
