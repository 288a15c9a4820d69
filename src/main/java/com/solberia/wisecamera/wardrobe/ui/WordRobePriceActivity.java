/*
 * Lets the user edit a wardrobe item's price in a text field prefilled with the current value. On
 * confirm the trimmed input replaces str_pice. If the "flag" extra is true, the whole item,
 * rebuilt from the other intent extras, is uploaded through WardRobePresenter and the price is
 * returned only after a "200" reply; otherwise the price is returned at once. Both paths finish
 * with result code 2 and the price under "price".
 */
package com.solberia.wisecamera.wardrobe.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.common.GlobalHandle;
import com.solberia.wisecamera.util.StringUtils;
import com.solberia.wisecamera.wardrobe.bean.request.RequestWardRobeEntity;
import com.solberia.wisecamera.wardrobe.bean.response.ResponseWardRobeEntity;
import com.solberia.wisecamera.wardrobe.presenter.WardRobePresenter;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

import huawei.wisecamera.foundation.view.FoundActivity;

import java.util.ArrayList;
import java.util.List;

public class WordRobePriceActivity extends FoundActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.et_price)
    EditText etPrice;

    /**
     * Starts as the intent's price and is overwritten with the trimmed input at confirm, so both
     * the request and the result carry the new value.
     */
    private String str_pice;
    private String str_classily;
    private String str_classilyItem;
    private String str_temperature;
    private Unbinder unbinder;
    /**
     * Overwritten by the intent extras in onCreate; null if the caller sent none, in which case
     * submit sends null labels and an empty color string.
     */
    private List<String> labelList = new ArrayList<>();
    private List<String> colorList = new ArrayList<>();
    private WardRobePresenter wardRobePresenter;
    /**
     * True when the change must be saved on the server before returning to the caller.
     */
    private boolean flag;
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wordrobe_price);
        unbinder = ButterKnife.bind(this);
        wardRobePresenter = new WardRobePresenter(this);
        tvTitle.setText("修改价格");
        tvRight.setText("确定");
        flag = getIntent().getBooleanExtra("flag", false);
        id = getIntent().getIntExtra("id", 0);
        str_pice = getIntent().getStringExtra("price");
        str_classily = getIntent().getStringExtra("str_classily");
        str_classilyItem = getIntent().getStringExtra("str_classily_item");
        str_temperature = getIntent().getStringExtra("temperature");
        labelList = getIntent().getStringArrayListExtra("label_list");
        colorList = getIntent().getStringArrayListExtra("colorList");
        // Only a non-empty price is copied into the field.
        if (StringUtils.isNotEmpty(str_pice)){
            etPrice.setText(str_pice);
        }
    }

    @Override
    public void onSuccess(String path, Object response) {
        if (!isCreate()){
            return;
        }
        if (WardRobePresenter.ACTION_UPLOAD_WARDROBE.equals(path)){
            ResponseWardRobeEntity responseWardRobeEntity = wardRobePresenter.getParcel().opt(response, ResponseWardRobeEntity.class);
            // Anything but the string "200" shows the server's description and keeps the screen
            // open with the typed price.
            if ("200".equals(responseWardRobeEntity.getResultCode())) {
                showToastShort("修改价格成功");
                Intent intent = new Intent();
                // str_pice here is the value captured at confirm time, the same one that was
                // uploaded.
                intent.putExtra("price", str_pice);
                setResult(2, intent);
                finish();
            } else {
                showToastShort(responseWardRobeEntity.getResultDesc());
            }
        }
    }

    @OnClick({R.id.ll_left, R.id.ll_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.ll_right:
                // Empty or whitespace-only input becomes an empty string and is sent or returned
                // as such; no validation happens here.
                str_pice = etPrice.getText().toString().trim();
                if (flag) {
                    submit();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("price", str_pice);
                    setResult(2, intent);
                    finish();
                }
                break;
        }
    }

    private void submit() {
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
        // Colors are rebuilt from the list received in the intent, since this screen does not
        // change them: ["red","blue"] gives "red;blue;".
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released before the views are unbound.
        if(wardRobePresenter != null){
            wardRobePresenter.onDestroy();
        }
        unbinder.unbind();
    }
}
