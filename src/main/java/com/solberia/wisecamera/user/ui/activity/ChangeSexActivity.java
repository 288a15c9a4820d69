/*
 * Lets the user pick one of two genders for the profile passed under the "bean" extra, using the
 * visibility of two check icons as the selection state. Tapping a row hides both icons and shows
 * that row's icon. The confirm action reads the icons back and, if the choice differs from the
 * stored gender, sends an update through UserInfoPresenter with phone and invite code unchanged.
 * The screen closes on success.
 */
package com.solberia.wisecamera.user.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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

/**
 * 选择性别
 */

public class ChangeSexActivity extends FoundActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.img_man)
    ImageView imgMan;
    @BindView(R.id.img_girl)
    ImageView imgGirl;
    private UserInfoPresenter mPresenter;
    /* 用户信息*/
    private UserInfoBeanGet mUserInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_sex);
        ButterKnife.bind(this);
        tvRight.setText("完成");
        tvTitle.setText("设置性别");
        mPresenter = new UserInfoPresenter(this);
        mUserInfoBean = getIntent().getParcelableExtra("bean");
        if (mUserInfoBean == null) {
            finish();
        } else {
            // Gender 0 shows the first icon and 1 the second; any other value leaves both hidden,
            // which confirm treats as no choice.
            int gender = mUserInfoBean.getUserMessage().getGender();
            hideAllSexIcon();
            if (gender == 0) {
                imgMan.setVisibility(View.VISIBLE);
            } else if (gender == 1) {
                imgGirl.setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick({R.id.ll_left, R.id.ll_right, R.id.rl_man, R.id.rl_girl})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.ll_right:
                // Selection is derived from icon visibility, not from a field; because
                // hideAllSexIcon uses INVISIBLE, only VISIBLE and INVISIBLE occur here.
                switch (imgMan.getVisibility()) {
                    case View.VISIBLE:
                        // Confirming the stored value closes without a request; this break only
                        // leaves the inner switch.
                        if (mUserInfoBean.getUserMessage().getGender() == 0) {
                            finish();
                            break;
                        }
                        //男
                        postUpdate(0);
                        break;
                    case View.INVISIBLE://女
                        // Both icons hidden means nothing was picked, for example when the stored
                        // gender was 2, so a prompt is shown and nothing is sent.
                        if (imgGirl.getVisibility() == View.INVISIBLE) {
                            T.showToast("请选择性别哦~");
                            break;
                        }
                        if (mUserInfoBean.getUserMessage().getGender() == 1) {
                            finish();
                            break;
                        }
                        postUpdate(1);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.rl_man:
                hideAllSexIcon();
                imgMan.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_girl:
                hideAllSexIcon();
                imgGirl.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    //发送请求
    //0 男  1女
    void postUpdate(int type) {
        // Login is read again at send time, so signing out while the screen is open shows the
        // not-signed-in message instead of sending.
        SignInHuaweiId signInHuaweiId = GlobalHandle
                .getInstance()
                .getPfcGlobal()
                .getLoginInfo();
        if (signInHuaweiId != null) {
            // Phone and invite code are copied from the loaded profile so that only gender
            // changes; type 1 is sent as "1".
            mPresenter.updateUserInfo("UPDATE_USER_INFO",
                    new UserInfoBean(signInHuaweiId.getOpenId(),
                            "" + type,
                            mUserInfoBean.getUserMessage().getPhoneNumber(),
                            mUserInfoBean.getUserMessage().getInvitedCode()));
        } else {
            T.showToast("账号未登录，请登录后再试！");
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, which keeps the INVISIBLE branch of the confirm switch
     * reachable and keeps the rows laid out.
     */
    void hideAllSexIcon() {
        imgGirl.setVisibility(View.INVISIBLE);
        imgMan.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onSuccess(String path, Object data) {
        // Any successful response closes the screen; the path is not checked.
        setResult(RESULT_CANCELED);
        finish();
    }
}
