package com.solberia.wisecamera.ai.entity;

import com.solberia.wisecamera.common.entity.BaseRequestEntity;

/**
 * Names one history record of the user by its id.
 */
public class HistoryRequestEntity extends BaseRequestEntity {
    private String openId;
    private int id;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setId(int id) {
        this.id = id;
    }
}
