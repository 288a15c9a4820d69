/*
 * Lets the user pick colors for a wardrobe item by hosting WardRobeColorsFragment. On confirm it
 * either hands the picked colors straight back to the caller or, when the "flag" extra is true,
 * first uploads the whole item with the new colors through WardRobePresenter. In the upload case
 * it returns only after the server answers "200". The other item fields (id, price, categories,
 * temperature, labels) come from the launching intent and are held only so submit can resend them
 * unchanged. Both paths finish with result code 2 and the colors under COLOR_LIST.
 */
package com.solberia.wisecamera.wardrobe.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.common.GlobalHandle;
import com.solberia.wisecamera.wardrobe.bean.request.RequestWardRobeEntity;
import com.solberia.wisecamera.wardrobe.bean.response.ResponseWardRobeEntity;
import com.solberia.wisecamera.wardrobe.presenter.WardRobePresenter;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

import huawei.wisecamera.foundation.view.FoundActivity;

import java.util.ArrayList;
import java.util.List;

public class WardRobeSelectColorActivity extends FoundActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    private Unbinder unbinder;
    private WardRobeColorsFragment wardRobeColorsFragment;
    /**
     * Replaced in onCreate by the intent's "label_list" extra, so it is null when the caller sent
     * none; submit passes it on as is.
     */
    private List<String> labelList = new ArrayList();
    /**
     * Holds the intent's colors at first, then the fragment's selection once confirm is pressed;
     * onSuccess returns this later value.
     */
    private List<String> colorList = new ArrayList();
    public static final String COLOR_LIST = "colorList";
    private String str_pice;
    private String str_classily;
    private String str_classilyItem;
    private String str_temperature;
    private WardRobePresenter wardRobePresenter;
    /**
     * Item id sent in the upload request; 0 when the intent lacks it.
     */
    private int id;
    /**
     * True means the change must be saved on the server before returning; false means the caller
     * receives the colors and handles them itself.
     */
    private boolean flag;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wardrobe_colors2);
        unbinder = ButterKnife.bind(this);
        wardRobePresenter = new WardRobePresenter(this);
        // The fragment gets the incoming colors through its own arguments bundle, read as a
        // parcelable list, while this activity keeps a separate string copy in colorList for the
        // upload.
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(COLOR_LIST, getIntent().getParcelableArrayListExtra(COLOR_LIST));
        flag = getIntent().getBooleanExtra("flag", false);
        id = getIntent().getIntExtra("id", 0);
        str_pice = getIntent().getStringExtra("price");
        str_classily = getIntent().getStringExtra("str_classily");
        str_classilyItem = getIntent().getStringExtra("str_classily_item");
        str_temperature = getIntent().getStringExtra("temperature");
        labelList = getIntent().getStringArrayListExtra("label_list");
        colorList = getIntent().getStringArrayListExtra(COLOR_LIST);
        wardRobeColorsFragment = new WardRobeColorsFragment();
        wardRobeColorsFragment.setArguments(bundle);
        // The title is read from the fragment object before the transaction adds it, so getName
        // runs on an unattached fragment.
        tvTitle.setText(wardRobeColorsFragment.getName());
        tvRight.setText("确定");
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.fl_group, wardRobeColorsFragment);
        transaction.commit();
    }

    @Override
    public void onSuccess(String path, Object response) {
        // Ignores responses when isCreate() is false, before any UI work such as toasts or
        // setResult.
        if (!isCreate()) {
            return;
        }
        if (WardRobePresenter.ACTION_UPLOAD_WARDROBE.equals(path)) {
            ResponseWardRobeEntity responseWardRobeEntity = wardRobePresenter.getParcel().opt(response, ResponseWardRobeEntity.class);
            // The result code is compared as a string; any other code shows the server's
            // description and leaves the screen open so confirm can be pressed again.
            if ("200".equals(responseWardRobeEntity.getResultCode())) {
                showToastShort("修改颜色成功");
                Intent intent = new Intent();
                intent.putStringArrayListExtra(COLOR_LIST, (ArrayList<String>) colorList);
                // Same result code 2 as the direct-return path, so the caller can handle both
                // alike.
                setResult(2, intent);
                finish();
            } else {
                showToastShort(responseWardRobeEntity.getResultDesc());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(wardRobePresenter != null){
            wardRobePresenter.onDestroy();
        }
        unbinder.unbind();
    }

    @OnClick({R.id.ll_left, R.id.ll_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.ll_right:
                // The selection is read before branching so both the upload and the direct return
                // use it.
                colorList = wardRobeColorsFragment.getSelectColors();
                if (flag) {
                    submit();
                } else {
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra(COLOR_LIST, (ArrayList<String>) colorList);
                    setResult(2, intent);
                    finish();
                }
                break;
        }
    }

    private void submit() {
        // The open id from the stored sign-in info is sent with the request to identify the user.
        SignInHuaweiId userinfo = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
        if (userinfo == null) {
            showToastShort("尚未登录");
            return;
        }
        RequestWardRobeEntity requestWardRobeEntity = new RequestWardRobeEntity();
        requestWardRobeEntity.setId(id);
        requestWardRobeEntity.setOpenId(userinfo.getOpenId());
        requestWardRobeEntity.setCategory(str_classily);
        requestWardRobeEntity.setSecondCategory(str_classilyItem);
        requestWardRobeEntity.setLablesList(labelList);
        // Colors are joined with a trailing separator: ["red","blue"] becomes "red;blue;"; a null
        // or empty list sends an empty string.
        if (colorList != null && colorList.size() > 0) {
            StringBuilder mColorselect = new StringBuilder();
            for (int i = 0; i < colorList.size(); i++) {
                mColorselect.append(colorList.get(i)).append(";");
            }
            requestWardRobeEntity.setColor(mColorselect.toString());
        } else {
            requestWardRobeEntity.setColor("");
        }
        requestWardRobeEntity.setTemperature(str_temperature);
        requestWardRobeEntity.setPrice(str_pice);
        wardRobePresenter.uploadWardRobe(requestWardRobeEntity);
    }
}
