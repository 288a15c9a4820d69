/*
 * Login response body: the base result fields plus the account's cloud-platform ID and
 * registration time, read and written through getters and setters.
 */
package com.solberia.wisecamera.update.entity;

import huawei.wisecamera.foundation.http.HttpBaseResult;

public class ResponseUserEntity extends HttpBaseResult {
    private int ypId;//云平台ID
    private String ypRegistTime;//云平台注册时间

    public int getYpId() {
        return ypId;
    }

    public void setYpId(int ypId) {
        this.ypId = ypId;
    }

    public String getYpRegistTime() {
        return ypRegistTime;
    }

    public void setYpRegistTime(String ypRegistTime) {
        this.ypRegistTime = ypRegistTime;
    }

    /**
     * Prints only ypId; ypRegistTime and the inherited fields are left out.
     */
    @Override
    public String toString() {
        return "ResponseUserEntity{" +
                "ypId=" + ypId +
                '}';
    }
}
