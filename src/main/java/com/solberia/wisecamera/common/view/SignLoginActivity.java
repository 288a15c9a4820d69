/*
 * Runs account sign-in through HMSAgent, reports the outcome to subclasses, uploads the login when
 * needed, and drives the app-update dialog. Each sign-in callback turns its result into a Message
 * carrying a RESULT_ code and posts it to MessageHandler. The handler then calls onSignSuccess,
 * onSignFail or onUnsign on the main thread, and for RESULT_SIGN_NEED_UPLOAD it also asks
 * UpdatePresenter to log in. Server replies come back to onSuccess keyed by request path and lead
 * to the user-info check, onNoCheckUserModify, showUpdateDialog or onNoUpdate. Download progress
 * arrives as EventBus ProgressEntity events. The presenters, handler and EventBus registration
 * exist only between onCreate and onDestroy.
 */
package com.solberia.wisecamera.common.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.solberia.wisecamera.CameraActivity;
import com.solberia.wisecamera.R;
import com.solberia.wisecamera.SweetApplication;
import com.solberia.wisecamera.common.GlobalHandle;
import com.solberia.wisecamera.update.entity.ProgressEntity;
import com.solberia.wisecamera.update.entity.ResponseUpdateEntity;
import com.solberia.wisecamera.update.entity.ResponseUserEntity;
import com.solberia.wisecamera.update.presenter.UpdatePresenter;
import com.solberia.wisecamera.update.view.DownLoadService;
import com.solberia.wisecamera.user.bean.UserInfoBean;
import com.solberia.wisecamera.user.bean.UserInfoBeanGet;
import com.solberia.wisecamera.user.presenter.UserInfoPresenter;
import com.solberia.wisecamera.user.ui.activity.CreatUserInfoActivity;
import com.solberia.wisecamera.util.SPUtils;
import com.google.gson.Gson;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.hwid.handler.SignInHandler;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

import huawei.wisecamera.foundation.http.NetworkUtil;
import huawei.wisecamera.foundation.log.FoundLog;
import huawei.wisecamera.foundation.view.FoundActivity;
import huawei.wisecamera.foundation.widget.AlertTemple;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses must supply getCheckLevel, onSignFail and onSignSuccess, and may override the default
 * hooks to change which steps run.
 */
public abstract class SignLoginActivity extends FoundActivity {
    private UpdatePresenter mUpdatePersenter;
    private UserInfoPresenter mUserInfoPresenter;
    private MessageHandler mMessageHandler;
    /**
     * Codes carried in Message.what from the sign-in callbacks to MessageHandler; they must stay
     * distinct because handleMessage switches on them.
     */
    static final int RESULT_SIGN_SUCCESS = 0;
    static final int RESULT_SIGN_NEED_UPLOAD = 1;
    static final int RESULT_SIGN_FAIL = 2;
    static final int RESULT_UNSIGN = 3;
    /**
     * Values for getCheckLevel: with CHECK_LEVEL_ATMOST onStart always runs the silent check, with
     * CHECK_LEVEL_NORMAL only when a login is already saved, and any other value skips it.
     */
    public static final int CHECK_LEVEL_NORMAL = 1;
    public static final int CHECK_LEVEL_ATMOST = 0;
    public static final String KEY_IS_OUT = "KEY_IS_OUT";

    /**
     * Built on the first showUpdateDialog call and reused afterwards; until then it is null, which
     * is why onReceive and hideUpdateDialog test it.
     */
    private FoundUpdateDialog updateDialog;
    /**
     * True from just before the interactive sign-in starts until its callback has posted the
     * result; onStart skips its silent check while it is set.
     */
    private boolean isCallSign = false;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUpdatePersenter = new UpdatePresenter(this);
        mUserInfoPresenter = new UserInfoPresenter(this);
        // The no-argument Handler binds to the looper of the thread running onCreate, the main
        // thread, so posted sign-in results are handled there.
        mMessageHandler = new MessageHandler(this);
        EventBus.getDefault().register(this);
    }

    /**
     * 是否可以调用登录接口
     */
    public boolean canCallSign() {
        return true;
    }

    /**
     * 是否可以调用校验用户信息接口
     */
    public boolean canCheckModifyUserInfo() {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isCallSign || !canCallSign()) {

        } else if (getCheckLevel() == CHECK_LEVEL_ATMOST) {
            checkSign();
        } else if (getCheckLevel() == CHECK_LEVEL_NORMAL) {
            // At the normal level a user with no saved login never reaches onUnsign, and so is not
            // sent into the interactive sign-in from here.
            SignInHuaweiId signInHuaweiId = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
            if (signInHuaweiId != null) {
                checkSign();
            }
        }
    }

    /**
     * 检查登录
     */
    public void checkSign() {
        // Passing false asks for sign-in without forcing interaction; the callback only records
        // state and posts a RESULT_ code, leaving the reaction to mMessageHandler.
        HMSAgent.Hwid.signIn(false, new SignInHandler() {
            @Override
            public void onResult(int rtnCode, SignInHuaweiId signInResult) {
                // 获取账号的基本信息
                FoundLog.d("===============checkSign()=========rtnCode======" + rtnCode);
                FoundLog.d("===============checkSign()=========signInResult======" + signInResult);
                Message message = Message.obtain();
                message.what = RESULT_SIGN_FAIL;
                if (rtnCode == 0
                        && signInResult != null) {
                    FoundLog.d("===============sign()=========uid======"
                            + signInResult.getUid());

                    boolean isNeedLogin = GlobalHandle.getInstance().getPfcGlobal().isNeedLogin(signInResult);
                    boolean isTokenChange = (boolean) SPUtils.get(SignLoginActivity.this, "isTokenChange", false);
                    // isUserChange is asked before saveLoginInfo overwrites the stored login, so
                    // it compares against the previous account; on a change firstUse is set again.
                    if (GlobalHandle.getInstance().getPfcGlobal().isUserChange(signInResult)) {
                        SPUtils.put(SignLoginActivity.this, "firstUse", true);
                    }
                    GlobalHandle.getInstance().getPfcGlobal().saveLoginInfo(signInResult);
                    // An upload is needed when isNeedLogin says so or the isTokenChange flag is
                    // still set; that flag is cleared only by a 200 reply to action_login in
                    // onSuccess.
                    if (!isTokenChange && !isNeedLogin) {
                        message.what = RESULT_SIGN_SUCCESS;
                    } else {

                        message.what = RESULT_SIGN_NEED_UPLOAD;
                    }
                } else if (rtnCode == 2002) {
                    // Return code 2002 maps to RESULT_UNSIGN, whose default handling in onUnsign
                    // starts the interactive sign-in.
                    message.what = RESULT_UNSIGN;
                }
                mMessageHandler.sendMessage(message);
            }
        });
    }

    /**
     * 调用登录功能
     */
    public void sign() {


        //如果网络不可用，提示用户设置
        if (NetworkUtil.getNetworkType() == NetworkUtil.NETWORK_NONE) {
            // The alert replaces the sign-in attempt: the method returns before isCallSign is set,
            // so a later onStart can still run its silent check.
            AlertTemple temple = new AlertTemple("提示", "网络连接异常，点击重试！");
            temple.setPositiveText("去设置");
            temple.setPositiveClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    startActivity(intent);
                }
            });
            temple.setNegativeText("退出应用");
            temple.setNegativeClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Exit is requested by starting CameraActivity with KEY_IS_OUT set to true
                    // rather than by finishing this activity.
                    Intent intent = new Intent(SignLoginActivity.this, CameraActivity.class);
                    intent.putExtra(KEY_IS_OUT, true);
                    startActivity(intent);
                }
            });
            showAlert(temple, false);
            return;
        }
        // Set before the request so onStart stays out of the way until the callback below clears
        // it.
        isCallSign = true;
        // Passing true requests the interactive sign-in; a successful result is handled the same
        // way as in checkSign.
        HMSAgent.Hwid.signIn(true, new SignInHandler() {
            @Override
            public void onResult(int rtnCode, SignInHuaweiId signInResult) {
                // 获取账号的基本信息
                FoundLog.d("===============sign()=========rtnCode======" + rtnCode);
                FoundLog.d("===============sign()=========signInResult======" + signInResult);
                Message message = Message.obtain();
                message.what = RESULT_SIGN_FAIL;
                if (rtnCode == 0
                        && signInResult != null) {
                    FoundLog.d("===============sign()=========uid======"
                            + signInResult.getUid());
                    boolean isNeedLogin = GlobalHandle.getInstance().getPfcGlobal().isNeedLogin(signInResult);
                    boolean isTokenChange = (boolean) SPUtils.get(SignLoginActivity.this, "isTokenChange", false);
                    if (GlobalHandle.getInstance().getPfcGlobal().isUserChange(signInResult)) {
                        SPUtils.put(SignLoginActivity.this, "firstUse", true);
                    }
                    GlobalHandle.getInstance().getPfcGlobal().saveLoginInfo(signInResult);
                    if (!isTokenChange && !isNeedLogin) {
                        message.what = RESULT_SIGN_SUCCESS;
                    } else {
                        message.what = RESULT_SIGN_NEED_UPLOAD;
                    }
                } else if (rtnCode == -1005) {
                    // For return code -1005 the saved login, stored id and create date are all
                    // reset and a relaunch is flagged before RESULT_SIGN_FAIL reaches onSignFail.
                    GlobalHandle.getInstance().getPfcGlobal().clearLoginInfo();
                    GlobalHandle.getInstance().getPfcGlobal().yiPaiId(-1);
                    GlobalHandle.getInstance().getPfcGlobal().yiPaiCreateDate("");
                    SweetApplication.CONTEXT.setIsNeedLaunch(true);
                    message.what = RESULT_SIGN_FAIL;
                }
                mMessageHandler.sendMessage(message);
                // Cleared for every return code, so a failed attempt does not block later onStart
                // checks.
                isCallSign = false;
            }
        });
    }

    public abstract int getCheckLevel();

    public UpdatePresenter getUpdatePresenter() {
        return mUpdatePersenter;
    }

    public void checkModifyUserInfo() {
        // Without a saved login no request is sent, so neither onNoCheckUserModify nor
        // CreatUserInfoActivity follows.
        SignInHuaweiId signInHuaweiId = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
        if (signInHuaweiId != null) {
            UserInfoBean userInfoBean = new UserInfoBean(signInHuaweiId.getOpenId());
            mUserInfoPresenter.getusermessage("action_getuser_message", userInfoBean);
        }
    }

    public boolean isShowLoading() {
        return false;
    }

    public void checkUpdate() {
        // The reply arrives in onSuccess under action_check_update and ends in showUpdateDialog or
        // onNoUpdate.
        mUpdatePersenter.checkUpdate(isShowLoading());
    }

    public void showUpdateDialog(String desc, final String url) {
        hideLoading();
        if (updateDialog == null) {
            updateDialog = FoundUpdateDialog.build(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap starts DownLoadService with type_action 1 and the download url; its
                    // progress comes back through onReceive.
                    Intent updateIntent = new Intent(SignLoginActivity.this, DownLoadService.class);
                    updateIntent.putExtra("type_action", 1);
                    updateIntent.putExtra("key_download_url", url);
                    startService(updateIntent);
                }
            });
        }
        // Resetting the button text matters when the dialog is reused after onReceive has put the
        // redownload text on it.
        updateDialog.recover(getResources().getString(R.string.download_text));
        updateDialog.setTitle(getResources().getString(R.string.download_reminder_text));
        updateDialog.setMessage(desc);
        updateDialog.setCancelable(false);
        updateDialog.show();
    }

    public void hideUpdateDialog() {
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(String path, Object obj) {
        if ("action_login".equals(path)) {

            ResponseUserEntity entity = getUpdatePresenter().getParcel().opt(obj, ResponseUserEntity.class);
            // A 200 reply clears isTokenChange, marks the login state uploaded, stores the id,
            // then continues to the user-info check or onNoCheckUserModify.
            if ("200".equals(entity.getResultCode())) {
                SPUtils.put(this, "isTokenChange", false);
                GlobalHandle.getInstance().getPfcGlobal().uploadLoginState(true);
                GlobalHandle.getInstance().getPfcGlobal().yiPaiId(entity.getYpId());
                String creatTime = entity.getYpRegistTime();
                // Only values longer than 10 characters are stored, cut to their first 10; a
                // 19-character value keeps 10, and shorter or empty values leave the saved date
                // unchanged.
                if(!TextUtils.isEmpty(creatTime) && creatTime.length() > 10){
                    String realTime = creatTime.substring(0,10);
                    GlobalHandle.getInstance().getPfcGlobal().yiPaiCreateDate(realTime);
                }
                if (canCheckModifyUserInfo()) {
                    checkModifyUserInfo();
                } else {
                    onNoCheckUserModify();
                }
            } else if ("500".equals(entity.getResultCode())) {
                // Every non-200 reply records the login state as false and leaves isTokenChange as
                // it was; only a 500 also shows its description.
                showToastShort(entity.getResultDesc());
                GlobalHandle.getInstance().getPfcGlobal().uploadLoginState(false);
            } else {
                GlobalHandle.getInstance().getPfcGlobal().uploadLoginState(false);
            }
            FoundLog.d("登录信息上传结果：" + entity);
        } else if ("action_getuser_message".equals(path)) {
            Gson gson = new Gson();
            // The reply object is serialized to JSON and parsed again to map it onto
            // UserInfoBeanGet.
            String json = gson.toJson(obj);
            UserInfoBeanGet temp = gson.fromJson(json, UserInfoBeanGet.class);
            UserInfoBeanGet.UserMessageBean userMessageBean = temp.getUserMessage();
            // A non-empty phone number counts as a complete profile; otherwise
            // CreatUserInfoActivity opens for a result with request code 1001.
            if (userMessageBean != null && !TextUtils.isEmpty(userMessageBean.getPhoneNumber())) {
                onNoCheckUserModify();
            } else {
                Intent intent = new Intent(this, CreatUserInfoActivity.class);
                startActivityForResult(intent, CameraActivity.REQUEST_CREATE_USERINFO);
            }
        } else if ("action_check_update".equals(path)) {
            ResponseUpdateEntity entity = mUpdatePersenter.getParcel().opt(obj, ResponseUpdateEntity.class);
            if (entity.isNeedUpdate()) {
                final String url = entity.getUpdateUrl();
                showUpdateDialog(entity.getDesc(), url);
            } else {
                onNoUpdate();
            }
        }
    }

    @Override
    public void onFail(String path, String message) {
        // Failures of the login upload are only logged, so no hook runs; other paths get the
        // parent's handling.
        if ("action_login".equals(path)) {
            Log.d("debug", "The request " + path + " is fail,The message is " + message);
        } else {
            super.onFail(path, message);
        }
    }

    /**
     * ThreadMode.MAIN lets it touch the dialog directly. Status 1 updates the dialog with current
     * and total, 2 closes it, 3 puts the redownload text on its button; other statuses, and events
     * while the dialog is hidden, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceive(ProgressEntity entity) {
        switch (entity.getStatus()) {
            case 1:
                if (updateDialog != null && updateDialog.isShowing()) {
                    updateDialog.update(entity.getCurrent(), entity.getTotal());
                }
                break;
            case 2:
                if (updateDialog != null && updateDialog.isShowing()) {
                    hideUpdateDialog();
                }
                break;
            case 3:
                if (updateDialog != null && updateDialog.isShowing()) {
                    updateDialog.recover(getResources().getString(R.string.redownload_text));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hook called when the update check needs no download; empty by default.
     */
    public void onNoUpdate() {

    }


    /**
     * Hook called when the flow after a login upload ends without opening CreatUserInfoActivity;
     * empty by default.
     */
    public void onNoCheckUserModify() {

    }

    @Override
    protected void onDestroy() {
        if (mUpdatePersenter != null) {
            mUpdatePersenter.onDestroy();
        }
        if (mUserInfoPresenter != null) {
            mUserInfoPresenter.onDestroy();
        }
        EventBus.getDefault().unregister(this);
        // Drops sign-in results still queued so none is delivered to a destroyed activity.
        mMessageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 登录失败，留给子类复写处理
     */
    public abstract void onSignFail();

    /**
     * 登录成功,留给子类复写处理
     *
     * @param loginInfo
     */
    public abstract void onSignSuccess(SignInHuaweiId loginInfo);

    /**
     * 未登录
     */
    public void onUnsign() {
        // Default reaction to RESULT_UNSIGN is the interactive sign-in; a subclass can override
        // this to avoid prompting.
        sign();
    }

    /**
     * Holds the activity only through a WeakReference so queued messages do not keep a finished
     * activity alive.
     */
    private static class MessageHandler extends Handler {
        WeakReference<SignLoginActivity> weakReference;

        MessageHandler(SignLoginActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages are dropped when the activity has been collected or isCreate reports false.
            if (weakReference.get() == null || !weakReference.get().isCreate()) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case RESULT_SIGN_FAIL:
                    weakReference.get().onSignFail();
                    break;
                case RESULT_SIGN_NEED_UPLOAD:
                    // Both success codes read the login back from the global store, where the
                    // callback saved it before posting; NEED_UPLOAD also starts the action_login
                    // upload, answered in onSuccess.
                    SignInHuaweiId loginInfo = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
                    weakReference.get().onSignSuccess(loginInfo);
                    weakReference.get().getUpdatePresenter().login(loginInfo, weakReference.get());
                    break;
                case RESULT_SIGN_SUCCESS:
                    loginInfo = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
                    weakReference.get().onSignSuccess(loginInfo);
                    break;
                case RESULT_UNSIGN:
                    weakReference.get().onUnsign();
                    break;
                default:
                    break;
            }
        }
    }


}
