/*
 * Builds user-profile, feedback, config, recognition-count and invite requests, adds device and
 * channel identifiers to them, and passes each Flowable to the inherited doRxSubscribe together
 * with an HttpSubscriber bound to this presenter. The path string the caller passes is reused as
 * the request tag, so the view's onSuccess and onFail callbacks receive the same string and can
 * tell the requests apart. Calls that need the signed-in account read it from GlobalHandle at the
 * moment of the call. When no account is signed in, getUserConfig reports this through onFail,
 * while getRecgNum and getQueryFriendAndReward send nothing and report nothing.
 */
package com.solberia.wisecamera.user.presenter;

import com.solberia.wisecamera.SweetApplication;
import com.solberia.wisecamera.common.GlobalHandle;
import com.solberia.wisecamera.common.presenter.HttpSubscriber;
import com.solberia.wisecamera.common.presenter.MainHttpPresenter;
import com.solberia.wisecamera.user.bean.FeedBackBean;
import com.solberia.wisecamera.user.bean.MyInviteBean;
import com.solberia.wisecamera.user.bean.RecgNumBean;
import com.solberia.wisecamera.user.bean.UserInfoBean;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

import huawei.wisecamera.foundation.arch.protocol.IFoundView;
import huawei.wisecamera.foundation.env.FoundEnvironment;

import io.reactivex.Flowable;

import retrofit2.adapter.rxjava2.Result;

/**
 * 上传用户信息 controller
 */
public class UserInfoPresenter extends MainHttpPresenter {
    /**
     * Fixed tag for getUserConfig, used both for its request and for its early failure report,
     * because that method takes no path from the caller.
     */
    public static final String ACTION_GETUSER_CONFIG = "action_getuser_config";
    public static final String ACTION_GETUSER_MESSAGE = "action_getuser_message";

    public UserInfoPresenter(IFoundView iView) {
        super(iView);
    }

    //修改个人信息
    public void updateUserInfo(String path, UserInfoBean param) {
        // Changes the caller's bean in place: imei, Android ID and channel overwrite anything the
        // caller set, so activities never need to fill these fields themselves.
        param.setImei(SweetApplication.CONTEXT.getImei());
        param.setAndroidId(SweetApplication.CONTEXT.getAndroidId());
        param.setChannel(FoundEnvironment.getChanal());
        Flowable<Result<Object>> observable = getReqHttp().userInfoApi()
                .updateUserInfo(param);
        // Only the third HttpSubscriber argument differs between these bean-based methods; it is
        // non-empty here and in feedBack and empty elsewhere.
        doRxSubscribe(path, observable, new HttpSubscriber<>(this, path, "正在更新~", false));
    }

    //获取个人信息
    public void getusermessage(String path, UserInfoBean param) {
        param.setImei(SweetApplication.CONTEXT.getImei());
        param.setAndroidId(SweetApplication.CONTEXT.getAndroidId());
        param.setChannel(FoundEnvironment.getChanal());
        Flowable<Result<Object>> observable = getReqHttp().userInfoApi()
                .getusermessage(param);
        doRxSubscribe(path, observable, new HttpSubscriber<>(this, path, "", false));
    }

    //反馈
    public void feedBack(String path, FeedBackBean param) {
        param.setImei(SweetApplication.CONTEXT.getImei());
        param.setAndroidId(SweetApplication.CONTEXT.getAndroidId());
        param.setChannel(FoundEnvironment.getChanal());
        Flowable<Result<Object>> observable = getReqHttp().userInfoApi()
                .feedBackMessage(param);
        doRxSubscribe(path, observable, new HttpSubscriber<>(this, path, "正在上传", false));
    }

    //获取用户配置
    public void getUserConfig() {
        SignInHuaweiId signInHuaweiId =
                GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
        // Without a signed-in account there is no openId to send, so the view gets onFail tagged
        // ACTION_GETUSER_CONFIG and no request is made.
        if (signInHuaweiId == null) {
            getIView().onFail(ACTION_GETUSER_CONFIG, "SignInHuaweiId is null");
            return;
        }
        // Unlike the bean-based calls, the identifiers go as separate arguments in the order
        // openId, imei, Android ID, channel.
        Flowable<Result<Object>> observable = getReqHttp().userInfoApi()
                .getConfigInfo(signInHuaweiId.getOpenId(),
                        SweetApplication.CONTEXT.getImei(),
                        SweetApplication.CONTEXT.getAndroidId(),
                        FoundEnvironment.getChanal());
        doRxSubscribe(ACTION_GETUSER_CONFIG, observable,
                new HttpSubscriber<>(this, ACTION_GETUSER_CONFIG, "", false));
    }
    
    /**
     * 查询识别次数
     */
    public void getRecgNum(String path){
        SignInHuaweiId signInHuaweiId =
                GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
        // A null login drops the call silently, so the view receives neither onSuccess nor onFail
        // for this path.
        if (signInHuaweiId!=null){
            // Only the openId is sent; unlike the bean-based methods, no device or channel fields
            // are added here.
            Flowable<Result<RecgNumBean>> observable = getReqHttp().userInfoApi()
                    .getRecgNum(new RecgNumBean(signInHuaweiId.getOpenId()));
            doRxSubscribe(path, observable, new HttpSubscriber<>(this, path, "", false));
        }
    }
     /**
      * 我的邀请
      */
     public void getQueryFriendAndReward(String path){
        SignInHuaweiId signInHuaweiId =
                GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
        // Same silent no-op as getRecgNum when signed out.
        if (signInHuaweiId!=null){
            Flowable<Result<MyInviteBean>> observable = getReqHttp().userInfoApi()
                    .getQueryFriendAndReward(new MyInviteBean(signInHuaweiId.getOpenId()));
            doRxSubscribe(path, observable, new HttpSubscriber<>(this, path, "", false));
        }
    }

}
