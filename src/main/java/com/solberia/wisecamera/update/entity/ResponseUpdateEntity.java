package com.solberia.wisecamera.update.entity;

import huawei.wisecamera.foundation.http.HttpBaseResult;

/**
 * Reply of version/update: whether a newer package exists, where it is and its notes.
 */
public class ResponseUpdateEntity extends HttpBaseResult {
    private boolean needUpdate;
    private String updateUrl;
    private String desc;

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public String getDesc() {
        return desc;
    }
}
