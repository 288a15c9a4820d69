/*
 * Sends the update-check and user-login requests through the HTTP presenter base and reports their
 * results under ACTION_CHECK_UPDATE and ACTION_LOGIN. Each request is a one-item Flowable whose
 * concatMap makes the API call, subscribed through doRxSubscribe with an HttpSubscriber tied to
 * this presenter. Login needs a device token from SPUtils; without one, delayLogin polls on
 * mHandler until the token appears and then calls login again. onDestroy clears those polls before
 * the base teardown.
 */
package com.solberia.wisecamera.update.presenter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.solberia.wisecamera.SweetApplication;
import com.solberia.wisecamera.common.GlobalHandle;
import com.solberia.wisecamera.common.presenter.HttpSubscriber;
import com.solberia.wisecamera.common.presenter.MainHttpPresenter;
import com.solberia.wisecamera.update.entity.RequestUpdateEntity;
import com.solberia.wisecamera.update.entity.RequestUserEntity;
import com.solberia.wisecamera.update.entity.ResponseUpdateEntity;
import com.solberia.wisecamera.update.entity.ResponseUserEntity;
import com.solberia.wisecamera.util.SPUtils;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

import huawei.wisecamera.foundation.arch.protocol.IFoundView;
import huawei.wisecamera.foundation.env.FoundEnvironment;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import org.reactivestreams.Publisher;

import retrofit2.adapter.rxjava2.Result;

/**
 * 更新中介
 */
public class UpdatePresenter extends MainHttpPresenter implements IUpdatePresenter {
    public static final String ACTION_LOGIN = "action_login";
    public static final String ACTION_CHECK_UPDATE = "action_check_update";

    /**
     * Only delayLogin posts to it, so clearing it stops the login polling.
     */
    private final Handler mHandler = new Handler();

    public UpdatePresenter(IFoundView view) {
        super(view);
    }

    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy so that no queued poll runs against a destroyed
        // presenter.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    @Override
    public void checkUpdate(boolean isLoading) {
        // The request fields are gathered when checkUpdate is called; the open ID is set only when
        // a sign-in is recorded and is otherwise left unset.
        RequestUpdateEntity entity = new RequestUpdateEntity();
        entity.setVersionCode(FoundEnvironment.versionCode());
        SignInHuaweiId signInHuaweiId = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
        if (signInHuaweiId != null) {
            entity.setOpenId(signInHuaweiId.getOpenId());
        }
        entity.setImei(SweetApplication.CONTEXT.getImei());
        entity.setAndroidId(SweetApplication.CONTEXT.getAndroidId());
        entity.setChannel(FoundEnvironment.getChanal());
        // The HTTP call happens inside concatMap, so it is made only when doRxSubscribe
        // subscribes.
        Flowable<Result<ResponseUpdateEntity>> flowable = Flowable.just(entity)
                .concatMap(new Function<RequestUpdateEntity, Publisher<? extends Result<ResponseUpdateEntity>>>() {
                    @Override
                    public Publisher<? extends Result<ResponseUpdateEntity>> apply(
                            RequestUpdateEntity entity
                    ) throws Exception {
                        return getReqHttp().update().checkUpdate(entity);
                    }
                });
        // isLoading only picks the message text given to the subscriber; both branches use the
        // same action and flowable.
        if (isLoading) {
            doRxSubscribe(ACTION_CHECK_UPDATE, flowable,
                    new HttpSubscriber<>(this, ACTION_CHECK_UPDATE,
                            "正在检查版本...", false));
        } else {
            doRxSubscribe(ACTION_CHECK_UPDATE, flowable,
                    new HttpSubscriber<>(this, ACTION_CHECK_UPDATE,
                            "", false));
        }
    }

    @Override
    public void login(SignInHuaweiId entity, final Context context) {
        // The value stored under "token", with an empty default, gates the login.
        final String token = (String) SPUtils.get(context, "token", "");
        // No token yet: hand off to the polling loop instead of sending a request without a device
        // ID.
        if (TextUtils.isEmpty(token)) {
            delayLogin(entity, context);
            return;
        }
        Flowable<Result<ResponseUserEntity>> flowable = Flowable.just(entity)
                .concatMap(new Function<SignInHuaweiId, Publisher<? extends Result<ResponseUserEntity>>>() {
                    @Override
                    public Publisher<? extends Result<ResponseUserEntity>> apply(
                            SignInHuaweiId loginResult
                    ) throws Exception {
                        // Built at subscription time from the device identifiers, with the token
                        // as device ID; copy runs with the sign-in result after those fields are
                        // set.
                        RequestUserEntity entity = new RequestUserEntity();
                        entity.setImei(SweetApplication.CONTEXT.getImei());
                        entity.setAndroidId(SweetApplication.CONTEXT.getAndroidId());
                        entity.setChannel(FoundEnvironment.getChanal());
                        entity.setDeviceId(token);
                        entity.copy(loginResult);
                        return getReqHttp().update().login(entity);
                    }
                });

        // The login result is delivered under ACTION_LOGIN.
        doRxSubscribe(ACTION_LOGIN, flowable,
                new HttpSubscriber<>(this, ACTION_LOGIN,
                        "", false));
    }

    // 等待token可用后再登录，未取到时每10秒重试
    private void delayLogin(final SignInHuaweiId entity, final Context context) {
        // Polls every 10 s with no limit until the token appears, then goes through login; the
        // handler belongs to the thread that built the presenter, and onDestroy cancels pending polls.
        String token = (String) SPUtils.get(context, "token", "");
        if (TextUtils.isEmpty(token)) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    delayLogin(entity, context);
                }
            }, 10000L);
        } else {
            // login reads the token again, so if it is empty by then the polling starts over.
            login(entity, context);
        }

    }
}
