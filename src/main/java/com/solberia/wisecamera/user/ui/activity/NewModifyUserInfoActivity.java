/*
 * Shows and edits the signed-in user's profile. Name and avatar come from the current sign-in,
 * while phone, gender and invite code are fetched through UserInfoPresenter under the
 * "GET_USER_INFO" key and arrive in onSuccess. Tapping a row opens ChangePhoneActivity,
 * ChangeSexActivity or WriteInviteActivity with the fetched UserInfoBeanGet. onActivityResult
 * refetches on every return, so edits show up. Sign-in callbacks from SignLoginActivity refresh or
 * reset the header, and a sign-out closes the screen. mUserInfoBean and invitedCode, set by each
 * fetch, gate the phone and invite rows.
 */
package com.solberia.wisecamera.user.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.solberia.wisecamera.util.StringUtils;
import com.google.gson.Gson;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

import huawei.wisecamera.foundation.widget.LabelsView;

import java.util.ArrayList;

public class NewModifyUserInfoActivity extends SignLoginActivity {
    @BindView(R.id.img_headIcon)
    ImageView imgHeadIcon;
    @BindView(R.id.tv_nickName)
    TextView tvNickName;
    @BindView(R.id.tv_ypid)
    TextView tvYpid;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.lv_label)
    LabelsView lvLabel;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.btn_finish)
    Button btnFinish;
    @BindView(R.id.tv_invite)
    TextView tvInvite;
    @BindView(R.id.rl_invite)
    RelativeLayout rlInvite;
    /**
     * The two gender labels: index 0 is 男 and index 1 is 女, matching how onSuccess maps gender
     * code 0 and every other code.
     */
    ArrayList<String> sexList= new ArrayList<>();
    /**
     * Null until the first fetch succeeds; replaced by each later fetch.
     */
    private UserInfoBeanGet mUserInfoBean;
    private Unbinder unBinder;
    private UserInfoPresenter mPresenter;
    /**
     * A compile-time constant, so it can serve as a case label in onSuccess; requests and replies
     * are matched by it.
     */
    private final String getStr="GET_USER_INFO";
    /**
     * Filled from each fetch; once it is non-empty, the invite row refuses to open the editor.
     */
    private String invitedCode;

    @Override
    public int getCheckLevel() {
        return 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_modify_user_info);
        unBinder = ButterKnife.bind(this);
        mPresenter = new UserInfoPresenter(this);
        SignInHuaweiId signInHuaweiId = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
        if (null != signInHuaweiId){
            tvNickName.setText(signInHuaweiId.getDisplayName());
            // Falls back to the bundled portrait drawable when the account has no photo URL.
            ImageLoader.loadCircle(this, TextUtils.isEmpty(signInHuaweiId.getPhotoUrl()) ?
                    R.drawable.cameral_icon_portrait : signInHuaweiId.getPhotoUrl(), imgHeadIcon);
        }

        sexList.add("男");
        sexList.add("女");
        lvLabel.setLabels(sexList);
        // Preselects 男 until the fetched gender arrives.
        lvLabel.setSelects(new int[]{0});
        // The request goes out even without a sign-in, carrying an empty openId.
        mPresenter.getusermessage(getStr, new UserInfoBean(null != signInHuaweiId ? signInHuaweiId.getOpenId():"", "", "", ""));
        btnFinish.setClickable(false);
        int ypid = GlobalHandle.getInstance().getPfcGlobal().yiPaiId();
        // -1 is treated as no id, so the text view keeps its layout text.
        if (ypid!=-1){
            String ypID = "衣拍号：" + ypid;
            tvYpid.setText(ypID);
        }
    }

    @Override
    public void onSuccess(String path, Object obj) {
        switch (path) {
            case getStr:
                Gson gson = new Gson();
                // Round-trips the untyped result through JSON so Gson can map it onto
                // UserInfoBeanGet, whatever object type the presenter delivered.
                String json = gson.toJson(obj);
                UserInfoBeanGet temp = gson.fromJson(json, UserInfoBeanGet.class);
                mUserInfoBean=temp;
                if (null != temp) {
                    tvPhone.setText(temp.getUserMessage().getPhoneNumber());
                    // Gender 0 selects 男; any other value, including unknown codes, shows 女.
                    if (temp.getUserMessage().getGender() ==0){
                        lvLabel.setSelects(new int[]{0});
                        tvSex.setText("男");
                    }else{
                        lvLabel.setSelects(new int[]{1});
                        tvSex.setText("女");
                    }
                    invitedCode=temp.getUserMessage().getInvitedCode();
                    // An empty code leaves the invite text as laid out, and the invite row stays
                    // editable.
                    if (StringUtils.isNotEmpty(invitedCode)){
                        tvInvite.setText(invitedCode);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife bindings made in onCreate.
        unBinder.unbind();
    }

    @Override
    public void onFail(String path, String message){
        super.onFail(path, message);
    }

    @Override
    public void onSignSuccess(SignInHuaweiId signInResult) {
        if (!TextUtils.isEmpty(signInResult.getPhotoUrl())) {
            ImageLoader.loadCircle(this, signInResult.getPhotoUrl(), imgHeadIcon);
        }
        tvNickName.setText(signInResult.getDisplayName());
    }

    @Override
    public void onSignFail() {
        // Resets the header to the default portrait and default name, and clears the id text.
        Glide.with(this).load(R.drawable.cameral_icon_portrait).asBitmap().into(imgHeadIcon);
        tvNickName.setText(getResources().getString(R.string.menu_user_default_text));
        tvYpid.setText("");
    }

    /**
     * Rebuilds the same request as onCreate from the current sign-in, so a changed account is
     * picked up.
     */
    void getUserMsg(){
        SignInHuaweiId signInHuaweiId = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
        mPresenter.getusermessage(getStr, new UserInfoBean(null != signInHuaweiId ? signInHuaweiId.getOpenId():"", "", "", ""));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onUnsign() {
        // Closes the profile when the account is signed out.
        finish();
    }

    @Override
    public void onFinish(String path) {
        super.onFinish(path);
    }


    @OnClick({R.id.btn_finish, R.id.ll_left,R.id.rl_invite, R.id.rl_phone,R.id.img_headIcon,R.id.tv_nickName, R.id.rl_gender,R.id.img_turnTohuawei})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.rl_phone:
                // Phone editing waits until a fetch has filled mUserInfoBean.
                if (mUserInfoBean!=null) {
                    // Request codes 10, 20 and 30 tell the child screens apart, but
                    // onActivityResult does not look at them.
                    startActivityForResult(new Intent(NewModifyUserInfoActivity.this, ChangePhoneActivity.class).putExtra("bean", mUserInfoBean), 10);
                }
                break;
            case R.id.rl_gender:
                startActivityForResult(new Intent(NewModifyUserInfoActivity.this, ChangeSexActivity.class).putExtra("bean", mUserInfoBean), 20);
                break;
            case R.id.rl_invite:
                if (StringUtils.isNotEmpty(invitedCode)){
                    showToastShort("邀请码已填写，不可更改");
                }else {
                    startActivityForResult(new Intent(NewModifyUserInfoActivity.this, WriteInviteActivity.class).putExtra("bean", mUserInfoBean), 30);
                }
                break;
            // Avatar, account button and nickname share one action: when signed in, they launch
            // the account centre activity by explicit component name; otherwise they start sign-in
            // through the base class.
            case R.id.img_headIcon:
            case R.id.img_turnTohuawei:
            case R.id.tv_nickName:
                SignInHuaweiId currentLoginInfo = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
                if(currentLoginInfo != null){
                    Intent intent=new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    ComponentName cn = new ComponentName("com.huawei.hwid", "com.huawei.hwid20.AccountCenter.CenterActivity");
                    intent.setComponent(cn);
                    startActivity(intent);
                }else {
                    sign();
                }
                break;
            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getUserMsg();
    }
}
