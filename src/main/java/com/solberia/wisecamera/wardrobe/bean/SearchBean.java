/*
 * Request body for a wardrobe search: the user's open id, a params string and a page number, on
 * top of the BaseRequestEntity fields. WardRobePresenter.seachmywardrobe stamps the device and
 * channel fields onto it before sending.
 */
package com.solberia.wisecamera.wardrobe.bean;

import com.solberia.wisecamera.common.entity.BaseRequestEntity;

public class SearchBean extends BaseRequestEntity {
    String openId;
    String params;
    int page;

    public SearchBean(String openId, String params, int page) {
        this.openId = openId;
        this.params = params;
        this.page = page;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
