package com.solberia.wisecamera.wardrobe.bean.request;

import com.solberia.wisecamera.common.entity.BaseRequestEntity;

import java.util.List;

/**
 * Body and reply of deletewardrobes: the ids to delete, and in the reply the ids deleted.
 */
public class DeleteBean extends BaseRequestEntity {
    private List<Integer> ids;
    private String openId;

    public DeleteBean(List<Integer> ids, String openId) {
        this.ids = ids;
        this.openId = openId;
    }

    public List<Integer> getIds() {
        return ids;
    }
}
