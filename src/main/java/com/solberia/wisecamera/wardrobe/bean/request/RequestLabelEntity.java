package com.solberia.wisecamera.wardrobe.bean.request;

import com.solberia.wisecamera.common.entity.BaseRequestEntity;

/**
 * Asks for the distinct values the user has on his items, at most pageSize of them.
 */
public class RequestLabelEntity extends BaseRequestEntity {
    private String openId;
    private int pageSize;

    public RequestLabelEntity(String openId, int pageSize) {
        this.openId = openId;
        this.pageSize = pageSize;
    }
}
