/*
 * Lets a signed-in user view and edit their phone number and gender. onCreate binds the views,
 * shows the account's name and avatar, offers two gender labels, and asks the presenter for the
 * stored profile. onSuccess routes each reply by its request tag string: a fetch fills the form,
 * and an update closes the screen. The finish button is clickable only while the phone field holds
 * text. A tap on it checks the number and sends the open id, selected label index and phone number
 * through the same presenter, while sign-in callbacks from the base activity refresh or reset the
 * header.
 */
package com.solberia.wisecamera.user.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.solberia.wisecamera.R;
import com.solberia.wisecamera.common.GlobalHandle;
import com.solberia.wisecamera.common.view.SignLoginActivity;
import com.solberia.wisecamera.user.bean.UserInfoBean;
import com.solberia.wisecamera.user.bean.UserInfoBeanGet;
import com.solberia.wisecamera.user.presenter.UserInfoPresenter;
import com.solberia.wisecamera.util.ImageLoader;
import com.google.gson.Gson;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

import huawei.wisecamera.foundation.widget.LabelsView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ModifyUserInfoActivity extends SignLoginActivity {

    @BindView(R.id.img_headIcon)
    ImageView imgHeadIcon;
    @BindView(R.id.lv_label)
    LabelsView lvLabel;
    @BindView(R.id.tv_nickName)
    TextView tvNickName;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.btn_finish)
    Button btnFinish;
    private Unbinder unBinder;
    private UserInfoPresenter mPresenter;
    /**
     * This is the tag passed with each presenter call and matched in onSuccess. Because it is
     * final with a constant initializer, it can serve as a case label there.
     */
    private final String updateStr = "UPDATE_USER_INFO";
    @BindView(R.id.tv_ypid)
    TextView tvYpid;
    private final String getStr = "GET_USER_INFO";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_user_info);
        unBinder = ButterKnife.bind(this);
        mPresenter = new UserInfoPresenter(this);
        // The sign-in data is read before any request goes out. With no account the header is
        // skipped and the fetch below asks with an empty open id.
        SignInHuaweiId loginInfo = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
        if (loginInfo != null) {
            tvNickName.setText(loginInfo.getDisplayName());
            ImageLoader.loadCircle(this, TextUtils.isEmpty(loginInfo.getPhotoUrl()) ? R.drawable.cameral_icon_portrait : loginInfo.getPhotoUrl(), imgHeadIcon);
        }

        // The list index doubles as the gender code: label 0 is sent and read back as 0, and label
        // 1 as 1.
        sexList.add("男");
        sexList.add("女");
        lvLabel.setLabels(sexList);
        lvLabel.setSelects(0);

        // Prefills the form.
        mPresenter.getusermessage(getStr, new UserInfoBean(loginInfo != null ? loginInfo.getOpenId() : "", "", ""));

        // The button starts unclickable. The watcher below makes it clickable whenever the field
        // holds text, including text set by code such as the fetched phone number.
        btnFinish.setClickable(false);

        etPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("输入结束执行该方法", "输入结束");
                if (s.length() != 0) {
                    btnFinish.setClickable(true);
                    btnFinish.setBackground(getDrawable(R.drawable.button_info_bg));
                } else {
                    btnFinish.setBackground(getDrawable(R.drawable.button_unclick_bg));
                    btnFinish.setClickable(false);
                }
            }
        });
        // A value of -1 means there is no id, so the label keeps its layout text.
        int ypid = GlobalHandle.getInstance().getPfcGlobal().yiPaiId();
        if (ypid != -1) {
            String ypID = "衣拍号：" + ypid;
            tvYpid.setText(ypID);
        }
    }


    @Override
    public int getCheckLevel() {
        return 1;
    }


    ArrayList<String> sexList = new ArrayList<>();

    // Accepts an 11-digit number starting with 1
    public static boolean checkNumberWithRegex(String num) {
        if (TextUtils.isEmpty(num)) {
            return false;
        }
        // Pattern.matches needs the whole string to match, so "13800138000" passes while
        // "1380013800" (10 digits) or "23800138000" fail.
        String pattern = "^1[\\d]{10}";
        return Pattern.matches(pattern, num);
    }


    @Override
    public void onSuccess(String path, Object obj) {
        switch (path) {
            // On a successful update, a short confirmation is shown and the screen closes.
            case updateStr:
                Gson gson = new Gson();
                String json = gson.toJson(obj);
                showToastShort("修改成功！");
                finish();
                break;
            case getStr:
                // Serializing and reparsing turns whatever object the presenter delivered into a
                // UserInfoBeanGet.
                gson = new Gson();
                json = gson.toJson(obj);
                UserInfoBeanGet temp = gson.fromJson(json, UserInfoBeanGet.class);
                if (temp != null) {
                    etPhone.setText(temp.getUserMessage().getPhoneNumber());
                    // Gender 0 selects the first label, and any other value selects the second.
                    if (temp.getUserMessage().getGender() == 0)
                        lvLabel.setSelects(0);
                    else
                        lvLabel.setSelects(1);
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding after super releases the injected views, so none of them should be touched
        // after this.
        unBinder.unbind();
    }

    @Override
    public void onFail(String path, String errorMsg) {
        super.onFail(path, errorMsg);
    }

    @Override
    public void onSignSuccess(SignInHuaweiId signInResult) {
        // An empty photo URL keeps the current avatar instead of replacing it.
        if (!TextUtils.isEmpty(signInResult.getPhotoUrl())) {
            ImageLoader.loadCircle(this, signInResult.getPhotoUrl(), imgHeadIcon);
        }
        tvNickName.setText(signInResult.getDisplayName());
    }

    @Override
    public void onSignFail() {
        // Resets the header to its signed-out look and clears the shown id.
        Glide.with(this).load(R.drawable.cameral_icon_portrait).asBitmap().into(imgHeadIcon);
        tvNickName.setText(getResources().getString(R.string.menu_user_default_text));
        tvYpid.setText("");
    }

    @Override
    public void onUnsign() {
        // The screen closes when the base activity reports that no account is signed in.
        finish();
    }

    @Override
    public void onFinish(String path) {
        super.onFinish(path);
    }


    @OnClick({R.id.ll_left, R.id.img_headIcon, R.id.tv_nickName, R.id.btn_finish, R.id.img_turnTohuawei})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.img_headIcon:
            case R.id.tv_nickName:
            case R.id.img_turnTohuawei:
                // A signed-in user is sent to the HMS account center through an explicit
                // component. Otherwise the base activity's sign() starts sign-in.
                SignInHuaweiId loginInfo = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
                if (loginInfo != null) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    ComponentName cn = new ComponentName("com.huawei.hwid", "com.huawei.hwid20.AccountCenter.CenterActivity");
                    intent.setComponent(cn);
                    startActivity(intent);
                } else {
                    sign();
                }
                break;
            case R.id.btn_finish:
                // Only the first selected label is used, and its index becomes the gender string
                // sent. For example, choosing the second label sends "1".
                List<Integer> labelList = lvLabel.getSelectLabels();
                String phoneNum = etPhone.getText().toString();
                String s = sexList.get(labelList.get(0));
                boolean flag = checkNumberWithRegex(phoneNum);
                if (flag) {
                    // Sign-in state is read again at tap time, so an update goes out only with the
                    // open id of the account signed in now.
                    SignInHuaweiId loginInfofinish = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
                    if (loginInfofinish != null) {
                        mPresenter.updateUserInfo(updateStr, new UserInfoBean(loginInfofinish.getOpenId(), "" + labelList.get(0), phoneNum));
                    } else {
                        showToastShort("账号未登录，请登录后再试！");
                    }
                } else {
                    // An invalid number only shows a toast, and nothing is sent.
                    Toast.makeText(this, "输入的手机号无效哦~", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

}
