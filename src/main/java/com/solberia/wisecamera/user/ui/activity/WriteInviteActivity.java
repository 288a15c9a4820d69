/*
 * Lets the user enter an invitation code. The UserInfoBeanGet passed by the profile screen under
 * the "bean" extra supplies the current gender and phone. These are sent back unchanged, together
 * with the typed code, through UserInfoPresenter.updateUserInfo. The reply arrives in onSuccess,
 * which closes the screen on result code "200" and shows the server's description on "500".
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
import com.solberia.wisecamera.user.bean.MyInviteBeanGet;
import com.solberia.wisecamera.user.bean.UserInfoBean;
import com.solberia.wisecamera.user.bean.UserInfoBeanGet;
import com.solberia.wisecamera.user.presenter.UserInfoPresenter;
import com.solberia.wisecamera.util.StringUtils;
import com.solberia.wisecamera.util.T;
import com.google.gson.Gson;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

import huawei.wisecamera.foundation.view.FoundActivity;

/**
 * 填写邀请码页面
 *
 */
public class WriteInviteActivity extends FoundActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.et_invite)
    EditText etInvite;
    UserInfoBeanGet mUserInfoBean;
    private UserInfoPresenter mPresenter;
    /**
     * Passed as the path argument of updateUserInfo.
     */
    private final String requestMethod="POST";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_invite);

        ButterKnife.bind(this);
        tvTitle.setText("填写邀请码");
        tvRight.setText("完成");
        mPresenter = new UserInfoPresenter(this);
        mUserInfoBean=getIntent().getParcelableExtra("bean");
    }

    @OnClick({R.id.ll_left, R.id.ll_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.ll_right:
                SignInHuaweiId signInHuaweiId = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
                if (signInHuaweiId != null) {
                    // Without the bean or its user message, the tap does nothing and shows no
                    // message.
                    if (mUserInfoBean != null && mUserInfoBean.getUserMessage() != null) {
                        if (TextUtils.isEmpty(etInvite.getText().toString())){
                            T.showToast("请填写邀请码");
                        }else{
                            // Gender is sent as its decimal string (for example 1 becomes "1") and
                            // the phone as fetched, so only the invite code changes.
                            mPresenter.updateUserInfo(requestMethod, new UserInfoBean(signInHuaweiId.getOpenId(), ""+mUserInfoBean.getUserMessage().getGender(), mUserInfoBean.getUserMessage().getPhoneNumber(), etInvite.getText().toString()));
                        }
                    }
                } else {
                    T.showToast("账号未登录，请登录后再试！");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String path, Object obj) {
        Gson gson = new Gson();
        String json = gson.toJson(obj);
        // Same JSON round-trip as the profile screen, mapping the untyped reply onto
        // MyInviteBeanGet.
        MyInviteBeanGet temp=gson.fromJson(json,MyInviteBeanGet.class);
        if (StringUtils.isNotEmpty(temp.getResultCode()) && "200".equals(temp.getResultCode())){
            // 0 equals Activity.RESULT_CANCELED; the profile screen refetches whatever code it
            // gets.
            setResult(0);
            finish();
        }else if (StringUtils.isNotEmpty(temp.getResultCode()) && "500".equals(temp.getResultCode())){
            if (StringUtils.isNotEmpty(temp.getResultDesc())){
                showToastShort(temp.getResultDesc());
            }

        }
    }
}
