/*
 * Starts one request for a page of activities. It adds the device IMEI and Android ID from the
 * application object, and the channel from FoundEnvironment, to the caller's account and paging
 * values, then hands the Flowable to doRxSubscribe. The int uniPath becomes the string that names
 * both the subscription and the HttpSubscriber; ActivityCenterActivity sends 1 or 2 here and
 * switches on that same string in onSuccess.
 */
package com.solberia.wisecamera.messasge.presenter;

import com.solberia.wisecamera.SweetApplication;
import com.solberia.wisecamera.common.presenter.HttpSubscriber;
import com.solberia.wisecamera.common.presenter.MainHttpPresenter;
import com.solberia.wisecamera.messasge.bean.ActivityCenterBean;

import huawei.wisecamera.foundation.arch.protocol.IFoundView;
import huawei.wisecamera.foundation.env.FoundEnvironment;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.adapter.rxjava2.Result;

public class ActivityPresenter extends MainHttpPresenter {
    public ActivityPresenter(IFoundView iFoundView) {
        super(iFoundView);
    }

    public void getActivityHistory(int uniPath, String openId, String skip, String limit) {
        String imei = SweetApplication.CONTEXT.getImei();
        String androidId = SweetApplication.CONTEXT.getAndroidId();
        Flowable<Result<List<ActivityCenterBean>>> observable = getReqHttp().activityApi()
                .getActivityHistory(openId, imei, androidId, FoundEnvironment.getChanal(),skip,limit);
        doRxSubscribe(uniPath + "", observable, new HttpSubscriber(this, uniPath + "", "", false));
    }
}
