/*
 * Signs the user in when the screen opens and again when the login button is pressed, then picks
 * the next screen. On the first successful sign-in, tracked by the firstUse preference, it fetches
 * the user's profile and goes to the camera screen if a phone number is on file, otherwise to
 * profile creation; later sign-ins go straight to the camera screen. The profile request and its
 * reply are matched by the path action_getuser_message, and any other path is passed on to the
 * superclass.
 */
package com.solberia.wisecamera.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solberia.wisecamera.CameraActivity;
import com.solberia.wisecamera.R;
import com.solberia.wisecamera.common.view.SignLoginActivity;
import com.solberia.wisecamera.user.bean.UserInfoBean;
import com.solberia.wisecamera.user.bean.UserInfoBeanGet;
import com.solberia.wisecamera.user.presenter.UserInfoPresenter;
import com.solberia.wisecamera.util.SPUtils;
import com.google.gson.Gson;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

public class LoginActivity extends SignLoginActivity {


    @BindView(R.id.tv_appName)
    TextView tvAppName;
    private UserInfoPresenter userInfoPresenter;
    private Unbinder unbinder;

    @Override
    public int getCheckLevel() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        unbinder = ButterKnife.bind(this);
        tvAppName.setText(getResources().getString(R.string.app_name));
        userInfoPresenter = new UserInfoPresenter(this);
        sign();
    }

    @Override
    public boolean canCallSign() {
        return false;
    }

    @Override
    public void onSignSuccess(SignInHuaweiId signInResult) {
        // firstUse defaults to true and is cleared before the profile request is sent, so the
        // profile check runs only once, even if that request fails.
        boolean flag = (Boolean) SPUtils.get(LoginActivity.this, "firstUse", true);
        if (flag) {
            SPUtils.put(LoginActivity.this, "firstUse", false);
            UserInfoBean userInfoBean = new UserInfoBean(signInResult.getOpenId());
            userInfoPresenter.getusermessage("action_getuser_message", userInfoBean);
        } else {
            startActivity(new Intent(LoginActivity.this, CameraActivity.class));
            finish();
        }
    }

    @Override
    public void onSignFail() {
    }

    @Override
    public void onSuccess(String path, Object obj) {
        if (isCreate()) {
            if ("action_getuser_message".equals(path)) {
                // Turns the untyped reply into JSON with Gson and reads it back as
                // UserInfoBeanGet.
                Gson gson = new Gson();
                String json = gson.toJson(obj);
                UserInfoBeanGet userInfoBeanGet = gson.fromJson(json, UserInfoBeanGet.class);
                UserInfoBeanGet.UserMessageBean userMessageBean = userInfoBeanGet.getUserMessage();
                if (userMessageBean != null && !TextUtils.isEmpty(userMessageBean.getPhoneNumber())) {
                    startActivity(new Intent(LoginActivity.this,CameraActivity.class));
                } else {
                    startActivity(new Intent(LoginActivity.this, CreatUserInfoActivity.class));
                }
                finish();
            } else {
                super.onSuccess(path,obj);
            }
        }
    }

    @Override
    public void onFail(String path, String msg) {
        if (isCreate()) {
            if ("action_getuser_message".equals(path)) {
                // A failed profile fetch is handled like a missing profile and leads to profile
                // creation.
                startActivity(new Intent(LoginActivity.this, CreatUserInfoActivity.class));
                finish();
            } else {
                super.onFail(path,msg);
            }
        }
    }

    @OnClick(R.id.login_in)
    public void onViewClicked() {
        sign();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        userInfoPresenter.onDestroy();
    }
}
