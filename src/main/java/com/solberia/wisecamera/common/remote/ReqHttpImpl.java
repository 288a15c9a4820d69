/*
 * Implements IReqHttp by passing each accessor's API interface class to the single INetworkEngine
 * given at construction, so every API object comes from that one engine. The class keeps no other
 * state and caches nothing itself, so each accessor call goes back to the engine.
 */
package com.solberia.wisecamera.common.remote;

import com.solberia.wisecamera.ai.api.AiApi;
import com.solberia.wisecamera.analysis.api.AnalysisApi;
import com.solberia.wisecamera.care.api.CareApi;
import com.solberia.wisecamera.messasge.api.ActivityApi;
import com.solberia.wisecamera.messasge.api.MessageApi;
import com.solberia.wisecamera.shop.api.ShoppingApi;
import com.solberia.wisecamera.update.api.UpdateApi;
import com.solberia.wisecamera.user.api.UserInfoApi;
import com.solberia.wisecamera.wardrobe.api.WardRobeApi;

import huawei.wisecamera.foundation.http.INetworkEngine;

public class ReqHttpImpl implements IReqHttp {

    /**
     * Set once in the constructor and not checked for null there; a null engine would only fail
     * when an accessor is first called.
     */
    private final INetworkEngine engine;

    public ReqHttpImpl(INetworkEngine engine) {
        this.engine = engine;
    }

    @Override
    public AiApi ai() {
        return engine.http(AiApi.class);
    }

    @Override
    public UpdateApi update() {
        return engine.http(UpdateApi.class);
    }

    @Override
    public WardRobeApi wardrobe() {
        return engine.http(WardRobeApi.class);
    }

    @Override
    public MessageApi messageApi() {
        return engine.http(MessageApi.class);
    }

    @Override
    public ActivityApi activityApi() {
        return engine.http(ActivityApi.class);
    }

    @Override
    public CareApi careApi() {
        return engine.http(CareApi.class);
    }

    @Override
    public AnalysisApi analysisApi() {
        return engine.http(AnalysisApi.class);
    }

    @Override
    public UserInfoApi userInfoApi() {
        return engine.http(UserInfoApi.class);
    }

    @Override
    public ShoppingApi shoppingApi() {
        return engine.http(ShoppingApi.class);
    }
}
