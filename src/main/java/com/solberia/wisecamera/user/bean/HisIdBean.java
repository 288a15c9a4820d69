/*
 * Request entity that names one history record by hisId; openId is not set by the constructor and
 * stays null until setOpenId is called.
 */
package com.solberia.wisecamera.user.bean;

import com.solberia.wisecamera.common.entity.BaseRequestEntity;

public class HisIdBean extends BaseRequestEntity {

    private int hisId;
    private String openId;


    public HisIdBean(int hisId) {
        this.hisId = hisId;
    }

    public int getHisId() {
        return hisId;
    }

    public void setHisId(int hisId) {
        this.hisId = hisId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
