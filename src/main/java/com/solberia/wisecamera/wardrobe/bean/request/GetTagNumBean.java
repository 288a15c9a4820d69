package com.solberia.wisecamera.wardrobe.bean.request;

import com.solberia.wisecamera.common.entity.BaseRequestEntity;

/**
 * Body of getcategorynum: the user whose items are counted.
 */
public class GetTagNumBean extends BaseRequestEntity {
    private String openId;

    public GetTagNumBean(String openId) {
        this.openId = openId;
    }
}
