/*
 * Collects first-time profile data for the signed-in account: gender from a two-item label view, a
 * phone number and an optional invite code. It also shows the account's display name, photo and
 * numeric id. The data is sent through UserInfoPresenter under the tag updateStr. The response is
 * read as MyInviteBeanGet: resultCode "200" for the update opens CameraActivity with
 * ACTION_FROM_CREATE_USER set, and "500" with a description shows that text. The skip action opens
 * CameraActivity the same way without sending anything, and Back returns result code 1002.
 */
package com.solberia.wisecamera.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solberia.wisecamera.CameraActivity;
import com.solberia.wisecamera.R;
import com.solberia.wisecamera.common.GlobalHandle;
import com.solberia.wisecamera.user.bean.MyInviteBeanGet;
import com.solberia.wisecamera.user.bean.UserInfoBean;
import com.solberia.wisecamera.user.presenter.UserInfoPresenter;
import com.solberia.wisecamera.util.ImageLoader;
import com.solberia.wisecamera.util.StringUtils;
import com.google.gson.Gson;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

import huawei.wisecamera.foundation.view.FoundActivity;
import huawei.wisecamera.foundation.widget.LabelsView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class CreatUserInfoActivity extends FoundActivity {
    /**
     * Boolean extra set to true whenever this screen opens CameraActivity, both after a saved
     * profile and after skipping.
     */
    public static final String ACTION_FROM_CREATE_USER = "action_from_create_user";

    @BindView(R.id.img_headIcon)
    ImageView imgHeadIcon; //头像
    @BindView(R.id.tv_nickName)
    TextView tvNickName;
    @BindView(R.id.lv_label)
    LabelsView lvLabel;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_invite)
    EditText etInvite;
    @BindView(R.id.tv_ypid)
    TextView tvYpid;
    private UserInfoPresenter mPresenter;
    /**
     * A label's index in this list is also the gender code sent to the server: 0 for the first
     * label and 1 for the second.
     */
    ArrayList<String> sexList = new ArrayList<>();
    private Unbinder unBinder;
    /**
     * Being a final field with a literal initializer makes it a constant, which onSuccess needs in
     * order to use it as a switch case label.
     */
    private final String updateStr = "UPDATE_USER_INFO";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        unBinder = ButterKnife.bind(this);
        mPresenter = new UserInfoPresenter(this);
        // The login is used without a null check, so this screen requires a signed-in account when
        // it is created.
        SignInHuaweiId signInHuaweiId = GlobalHandle
                .getInstance()
                .getPfcGlobal()
                .getLoginInfo();
        //        华为用户登录显示
        tvNickName.setText(signInHuaweiId.getDisplayName());
        // A placeholder drawable is loaded when the account has no photo URL.
        ImageLoader.loadCircle(this, TextUtils.isEmpty(signInHuaweiId.getPhotoUrl()) ?
                        R.drawable.cameral_icon_portrait : signInHuaweiId.getPhotoUrl(),
                imgHeadIcon);
        sexList.add("男");
        sexList.add("女");
        lvLabel.setLabels(sexList);
        // The first label starts selected, which the finish handler relies on when it reads
        // element 0 of the selection.
        lvLabel.setSelects(0);
//        衣拍id
        int ypid = GlobalHandle.getInstance().getPfcGlobal().yiPaiId();
        // A value of -1 from yiPaiId leaves the id label unchanged.
        if (ypid != -1) {
            String ypID = "衣拍号：" + ypid;
            tvYpid.setText(ypID);
        }


    }

    @Override
    public void onSuccess(String path, Object data) {
        // data arrives as a plain Object, so it is serialized to JSON and parsed as
        // MyInviteBeanGet only to read resultCode and resultDesc.
        Gson gson = new Gson();
        String json = gson.toJson(data);
        MyInviteBeanGet temp = gson.fromJson(json, MyInviteBeanGet.class);
        // Only "200" counts as success; any other code, or "500" without a description, is ignored
        // silently.
        if (StringUtils.isNotEmpty(temp.getResultCode()) && "200".equals(temp.getResultCode())) {
            switch (path) {
                case updateStr:
                    Intent intent = new Intent(this, CameraActivity.class);
                    intent.putExtra(ACTION_FROM_CREATE_USER, true);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        } else if (StringUtils.isNotEmpty(temp.getResultCode()) && "500".equals(temp.getResultCode())
                && StringUtils.isNotEmpty(temp.getResultDesc())) {
            showToastShort(temp.getResultDesc());
        }
    }

    @Override
    public void onBackPressed() {
        // Returns result code 1002 with an empty Intent to the caller instead of the default back
        // behaviour.
        setResult(CameraActivity.RESPONSE_CREATE_USERINFO, new Intent());
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife view bindings held by the Unbinder.
        unBinder.unbind();
    }

    @Override
    public void onFail(String path, String code) {
        super.onFail(path, code);
    }

    @OnClick({R.id.btn_finish, R.id.ll_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_finish:
                List<Integer> labelList = lvLabel.getSelectLabels();
                String phoneNum = etPhone.getText().toString();
                // The first selected index picks the label and is also sent as gender, for example
                // index 1 is sent as "1".
                String s = sexList.get(labelList.get(0));
                String invite = etInvite.getText().toString();
                boolean flag = checkNumberWithRegex(phoneNum);
                if (flag) {
                    SignInHuaweiId signInHuaweiId = GlobalHandle
                            .getInstance()
                            .getPfcGlobal()
                            .getLoginInfo();
                    if (signInHuaweiId != null) {
                        // The invite code is sent as typed, even when empty; only the phone number
                        // is validated.
                        mPresenter.updateUserInfo(updateStr, new UserInfoBean(signInHuaweiId.getOpenId(),
                                "" + labelList.get(0), phoneNum, invite));
                    } else {
                        showToastShort("账号未登录，请登录后再试！");
                    }
                } else {
                    Toast.makeText(this, "输入的手机号无效哦~", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_right:
                // Skips profile creation entirely, with the same extra as after a successful save.
                Intent intent = new Intent(this, CameraActivity.class);
                intent.putExtra(ACTION_FROM_CREATE_USER, true);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    //检测手机号
    public static boolean checkNumberWithRegex(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        // Same rule as ChangePhoneActivity: the whole input must be 11 digits beginning with 1.
        String regex = "^1[\\d]{10}";
        return Pattern.matches(regex, number);
    }
}
