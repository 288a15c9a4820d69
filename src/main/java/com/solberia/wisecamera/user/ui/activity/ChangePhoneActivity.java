/*
 * Edits the phone number of a user profile passed in under the "bean" extra. It pre-fills the
 * field, validates the new number when the right-hand action is tapped, and sends an update
 * through UserInfoPresenter. Gender and invite code are copied unchanged from the incoming
 * profile. The screen closes when no profile was passed, when the number is unchanged, or after
 * any successful response.
 */
package com.solberia.wisecamera.user.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.common.GlobalHandle;
import com.solberia.wisecamera.user.bean.UserInfoBean;
import com.solberia.wisecamera.user.bean.UserInfoBeanGet;
import com.solberia.wisecamera.user.presenter.UserInfoPresenter;
import com.solberia.wisecamera.util.T;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

import huawei.wisecamera.foundation.view.FoundActivity;

import java.util.regex.Pattern;

/**
 * 修改手机号
 */

public class ChangePhoneActivity extends FoundActivity {

    private UserInfoPresenter mPresenter;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.et_phone)
    EditText etPhone;

    /* 用户信息*/
    UserInfoBeanGet mUserInfoBean;
    /**
     * Tag passed as the request path; onSuccess ignores it because this screen sends only one kind
     * of request.
     */
    private final String postMethod = "POST";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        ButterKnife.bind(this);
        tvTitle.setText("修改手机号");
        tvRight.setText("完成");
        mPresenter = new UserInfoPresenter(this);
        // Without a profile there is nothing to edit, so the screen closes immediately.
        mUserInfoBean = getIntent().getParcelableExtra("bean");
        if (mUserInfoBean == null) {
            finish();
        } else {
            etPhone.setText(mUserInfoBean != null ? mUserInfoBean.getUserMessage().getPhoneNumber()
                    : "");
        }
    }

    @Override
    public void onSuccess(String path, Object data) {
        // Any successful response closes the screen; the path is not examined.
        setResult(RESULT_CANCELED);
        finish();
    }

    @OnClick({R.id.ll_left, R.id.ll_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.ll_right:
                SignInHuaweiId signInHuaweiId = GlobalHandle
                        .getInstance()
                        .getPfcGlobal()
                        .getLoginInfo();
                // The format check runs first, so an invalid number is reported even when the user
                // is signed out.
                boolean flag = checkNumberWithRegex(etPhone.getText().toString());
                if (flag) {
                    if (signInHuaweiId != null) {
                        if (mUserInfoBean != null) {
                            if (mUserInfoBean.getUserMessage() != null) {
                                // Saving the same number as before sends no request and just
                                // closes; the break then leaves the outer switch.
                                if (!TextUtils.isEmpty(mUserInfoBean.getUserMessage().getPhoneNumber())&&
                                        mUserInfoBean.getUserMessage().getPhoneNumber().equals(etPhone.getText().toString())) {
                                    finish();
                                    break;
                                }
                                // Gender is sent as a string built by concatenation, for example
                                // gender 1 becomes "1".
                                mPresenter.updateUserInfo(postMethod, new UserInfoBean(signInHuaweiId.getOpenId(),
                                        "" + mUserInfoBean.getUserMessage().getGender(),
                                        etPhone.getText().toString(),
                                        mUserInfoBean.getUserMessage().getInvitedCode()));
                            }
                        }
                    } else {
                        T.showToast("账号未登录，请登录后再试！");
                    }

                } else {
                    T.showToast("输入手机号的格式不对哦~");
                }
                break;
            default:
                break;
        }
    }

    //检测手机号
    public static boolean checkNumberWithRegex(String number) {
        // Null or empty input returns false before the regex runs.
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        // Pattern.matches needs the whole string to match, so input must be exactly 11 digits
        // starting with 1: "13912345678" passes, while "1391234567" (10 digits) and "23912345678"
        // fail.
        String regex = "^1[\\d]{10}";
        return Pattern.matches(regex, number);
    }
}
