/*
 * Collects feedback text and a contact email or phone number. The submit button's look and
 * clickability are enabled only while the text is non-empty. The feedback is sent with the
 * account's openId and photo URL through UserInfoPresenter. A successful response opens
 * FeedBackSuccessActivity and closes this screen.
 */
package com.solberia.wisecamera.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.common.GlobalHandle;
import com.solberia.wisecamera.user.bean.FeedBackBean;
import com.solberia.wisecamera.user.presenter.UserInfoPresenter;
import com.solberia.wisecamera.util.T;
import com.solberia.wisecamera.util.Utils;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

import huawei.wisecamera.foundation.view.FoundActivity;

/**
 * 意见反馈
 */

public class FeedBackActivity extends FoundActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_feed_content)
    EditText etFeedContent;
    @BindView(R.id.et_userInfo)
    EditText etUserInfo;
    @BindView(R.id.btn_finish)
    Button btnFinish;
    UserInfoPresenter mPresenter;
    /**
     * Request tag passed to feedBack; onSuccess does not check it.
     */
    private final String FEED_BACK = "feed_back";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        ButterKnife.bind(this);
        tvTitle.setText("问题与建议");
        mPresenter = new UserInfoPresenter(this);
        etFeedContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            //内容变化后根据是否为空切换提交按钮状态
            @Override
            public void afterTextChanged(Editable s) {
                //                s 输入的整体内容
                Log.e("输入结束执行该方法", "输入结束");
                // Clickability and background always change together, so clearing the field
                // disables the button again; the length counts whitespace, so blank text still
                // enables it, and the submit handler catches that with trim.
                if (s.length() != 0) {
                    btnFinish.setClickable(true);
                    btnFinish.setBackground(getDrawable(R.drawable.button_info_bg));
                } else {
                    btnFinish.setBackground(getDrawable(R.drawable.button_unclick_bg));
                    btnFinish.setClickable(false);
                }
            }
        });
    }

    @Override
    public void onSuccess(String path, Object data) {
        startActivity(new Intent(this, FeedBackSuccessActivity.class));
        finish();
    }

    @OnClick({R.id.ll_left, R.id.iv_right, R.id.ll_right, R.id.btn_finish})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.btn_finish:
                // hideInput runs before any check, so the keyboard closes even when validation
                // then fails.
                hideInput(btnFinish);
                // Trimmed length rejects whitespace-only text that the watcher lets through.
                if (etFeedContent.getText().toString().trim().length() == 0) {
                    T.showToast("要填写反馈内容哦~");
                    break;
                }
                String emailOrPhone = etUserInfo.getText().toString().trim();
                // The trimmed contact must pass either Utils.checkEmail or Utils.checkPhoneNum,
                // and the same trimmed value is sent.
                if (!Utils.checkEmail(emailOrPhone) && !Utils.checkPhoneNum(emailOrPhone)) {
                    T.showToast("要填写正确的手机或者邮箱哦~");
                    break;
                }
                SignInHuaweiId userInfo = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
                if (userInfo != null) {
                    // Content and contact are trimmed before sending; the photo URL comes from the
                    // sign-in record, not from the form.
                    mPresenter.feedBack(FEED_BACK, new FeedBackBean(userInfo.getOpenId(), userInfo.getPhotoUrl(), etFeedContent
                            .getText()
                            .toString()
                            .trim(),
                            etUserInfo.getText().toString().trim()));
                } else {
                    showToastShort("账号未登录，请登录后再试！");
                }
                break;
            default:
                break;

        }
    }
}
