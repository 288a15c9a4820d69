/*
 * Sends the nearby-shops request for a located address together with the device ids and the
 * channel, and routes the reply back to the view under ACTION_NEARBY_SHOPS.
 */
package com.solberia.wisecamera.care.presenter;

import com.solberia.wisecamera.SweetApplication;
import com.solberia.wisecamera.care.bean.response.ResponseCarePoiEntity;
import com.solberia.wisecamera.common.entity.AddressEntity;
import com.solberia.wisecamera.common.presenter.HttpSubscriber;
import com.solberia.wisecamera.common.presenter.MainHttpPresenter;

import huawei.wisecamera.foundation.arch.protocol.IFoundView;
import huawei.wisecamera.foundation.env.FoundEnvironment;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.adapter.rxjava2.Result;

/**
 * 洗护逻辑类
 */
public class CarePresenter extends MainHttpPresenter {

    /**
     * Tags both the request and its reply; CareActivity.onSuccess matches on this same string.
     */
    public static final String ACTION_NEARBY_SHOPS = "action_nearby_shops";

    public CarePresenter(IFoundView iFoundView) {
        super(iFoundView);
    }

    /**
     * The address is dereferenced at once, so it must not be null; CareActivity checks before
     * calling.
     */
    public void getNearbyShops(AddressEntity address) {
        String imei = SweetApplication.CONTEXT.getImei();
        String androidId = SweetApplication.CONTEXT.getAndroidId();
        Flowable<Result<List<ResponseCarePoiEntity>>> flowable = getReqHttp().careApi().getNearbyShops(address.getLatitude(),
                address.getLongitude(), address.getCity(), imei, androidId, FoundEnvironment.getChanal());
        // Subscribes with the action key so the reply reaches the view's onSuccess under that
        // path.
        doRxSubscribe(ACTION_NEARBY_SHOPS, flowable, new HttpSubscriber<>(this, ACTION_NEARBY_SHOPS, "正在请求...", false));
    }
}
