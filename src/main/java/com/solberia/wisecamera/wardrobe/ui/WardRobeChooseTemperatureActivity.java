/*
 * Shows the ranges in select_temperature as a single-choice list and returns the chosen one. The
 * "flag" extra picks the mode. When false, the choice goes straight back with result code 2. When
 * true, the whole item is re-sent through WardRobePresenter, with the item id, category, labels,
 * colors and price from the intent plus the new temperature, and the screen closes only after
 * onSuccess sees result code "200". str_temperature holds the current choice, taken from the
 * incoming extra and overwritten on each row click.
 */
package com.solberia.wisecamera.wardrobe.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.common.GlobalHandle;
import com.solberia.wisecamera.util.StringUtils;
import com.solberia.wisecamera.wardrobe.adapter.WardRobeTemperatureAdapter;
import com.solberia.wisecamera.wardrobe.bean.request.RequestWardRobeEntity;
import com.solberia.wisecamera.wardrobe.bean.response.ResponseWardRobeEntity;
import com.solberia.wisecamera.wardrobe.presenter.WardRobePresenter;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

import huawei.wisecamera.foundation.view.FoundActivity;

import java.util.ArrayList;
import java.util.List;

public class WardRobeChooseTemperatureActivity extends FoundActivity {

    private Unbinder unbinder;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.lv_temperature)
    ListView lvTemperature;
    private String[] temperatureItems;
    private WardRobeTemperatureAdapter mAdapter;
    private List<String> list = new ArrayList<String>();
    /**
     * -1 means no row is highlighted; the adapter is built with this before any preselection.
     */
    private int selectPos = -1;
    private String str_temperature;
    /**
     * 判断是否需要提交
     */
    private boolean flag;
    private String str_pice;
    private String str_classily;
    private String str_classilyItem;
    private List<String> labelList = new ArrayList<String>();
    private int id;
    private List<String> colorList = new ArrayList<>();
    private WardRobePresenter wardRobePresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wardrobe_temperature);
        unbinder = ButterKnife.bind(this);
        wardRobePresenter = new WardRobePresenter(this);

        // These extras are read once; apart from the temperature, they are used only by submit to
        // rebuild the upload request.
        flag = getIntent().getBooleanExtra("flag", false);
        id = getIntent().getIntExtra("id", 0);
        str_pice = getIntent().getStringExtra("price");
        str_classily = getIntent().getStringExtra("str_classily");
        str_classilyItem = getIntent().getStringExtra("str_classily_item");
        str_temperature = getIntent().getStringExtra("temperature");
        labelList = getIntent().getStringArrayListExtra("label_list");
        colorList = getIntent().getStringArrayListExtra("colorList");
        /**
         * 初始化数据
         */
        initDate();
        /**
         * 设置数据到listview
         */
        mAdapter = new WardRobeTemperatureAdapter(this, list, selectPos, true);
        lvTemperature.setAdapter(mAdapter);
        // Matched by exact string against the array. If nothing matches, no row is highlighted,
        // but the incoming value stays in str_temperature and is returned unchanged if the user
        // confirms without clicking.
        str_temperature = getIntent().getStringExtra("temperature");
        if (StringUtils.isNotEmpty(str_temperature)) {
            for (int i = 0; i < temperatureItems.length; i++) {
                if (str_temperature.equals(temperatureItems[i])) {
                    selectPos = i;
                    mAdapter.chiceState(selectPos);
                }
            }
        }
        lvTemperature.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter highlights the clicked row, and the choice is taken as the array
                // text at the same position.
                mAdapter.chiceState(position);
                str_temperature = temperatureItems[position];
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onSuccess(String path, Object obj) {

        if (isCreate()) {
            // Only the upload response is handled; the body is parsed through the presenter's
            // parcel, and "200" counts as success.
            if (WardRobePresenter.ACTION_UPLOAD_WARDROBE.equals(path)) {
                ResponseWardRobeEntity entity =
                        wardRobePresenter.getParcel().opt(obj, ResponseWardRobeEntity.class);
                if ("200".equals(entity.getResultCode())) {
                    showToastShort("修改温度成功");
                    Intent positonIntent = new Intent();
                    // Uses the same key and result code 2 as the non-submitting path, so the
                    // caller handles both the same way.
                    positonIntent.putExtra("temperature", str_temperature);
                    setResult(2, positonIntent);
                    finish();
                } else {
                    // On failure the screen stays open and shows the server's description, so the
                    // user can retry.
                    showToastShort(entity.getResultDesc());
                }
            }
        }
    }

    private void initDate() {
        tvTitle.setText("适穿温度");
        tvRight.setText("确定");
        temperatureItems = getResources().getStringArray(R.array.select_temperature);
        for (int i = 0; i < temperatureItems.length; i++) {
            list.add(temperatureItems[i]);
        }
    }

    @OnClick({R.id.ll_left, R.id.ll_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.ll_right:
                if (flag) {
                    submit();
                } else {
                    Intent positonIntent = new Intent();
                    positonIntent.putExtra("temperature", str_temperature);
                    setResult(2, positonIntent);
                    finish();
                }
                break;
        }
    }

    /**
     * Requires a logged-in account, since getOpenId is called on the login info without a null
     * check. The request carries every field of the item, not just the temperature.
     */
    private void submit() {
        // 编辑页面时通过接口更新数据
        SignInHuaweiId userinfo = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
        if (userinfo == null) {
            showToastShort("尚未登录");
            return;
        }
        RequestWardRobeEntity entity = new RequestWardRobeEntity();
        entity.setId(id);
        entity.setOpenId(userinfo.getOpenId());
        entity.setCategory(str_classily);
        entity.setSecondCategory(str_classilyItem);
        entity.setLablesList(labelList);


        // Each color is followed by ";", so ["a", "b"] becomes "a;b;"; a null or empty list sends
        // "".
        if (colorList != null && colorList.size() > 0) {


            StringBuilder mColorselect = new StringBuilder();
            for (int i = 0; i < colorList.size(); i++) {
                mColorselect.append(colorList.get(i)).append(";");
            }
            entity.setColor(mColorselect.toString());
        } else {
            entity.setColor("");
        }
        entity.setTemperature(str_temperature);
        entity.setPrice(str_pice);
        // The reply arrives in onSuccess under the path action_upload_wardrobe.
        wardRobePresenter.uploadWardRobe(entity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released before the view bindings are undone.
        if (wardRobePresenter != null) {
            wardRobePresenter.onDestroy();
        }
        unbinder.unbind();
    }
}
