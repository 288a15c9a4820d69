/*
 * Shows the second-level categories for one top-level category and then returns or saves the
 * choice. onCreate reads classily.json through LocalJsonResolutionUtils, parses it into formList
 * and displays the sub-list at the incoming position. Without the flag extra the screen is a
 * picker: a tap returns position, category and sub-category under RESULT_CODE_NEXT_CLASSILY at
 * once. With the flag it is an editor: taps only move the highlight, and the right button,
 * labelled "确定", sends the full garment record through WardRobePresenter. The same result is
 * returned only after onSuccess sees result code "200".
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
import com.solberia.wisecamera.wardrobe.adapter.WardRobeClassifyAdapter;
import com.solberia.wisecamera.wardrobe.bean.request.RequestWardRobeEntity;
import com.solberia.wisecamera.wardrobe.bean.response.ResponseWardRobeEntity;
import com.solberia.wisecamera.wardrobe.presenter.WardRobePresenter;
import com.solberia.wisecamera.wardrobe.utils.LocalJsonResolutionUtils;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

import huawei.wisecamera.foundation.view.FoundActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WardRobeClassifyNextActivity extends FoundActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.listview)
    ListView listView;
    private Unbinder unbinder;
    private WardRobePresenter wardRobePresenter;
    private List<String> list = new ArrayList<>();
    /**
     * Index into formList of the top-level category; it is also sent back unchanged in every
     * result.
     */
    private int pos;
    private WardRobeClassifyAdapter itemAdapter;
    private boolean flag;
    private int id;
    /**
     * Only str_classilyItem changes on this screen; all four are sent by submit().
     */
    private String str_classily, str_classilyItem, str_temperature,str_pice;
    ArrayList<List<String>> formList = new ArrayList<>();//每个分类的二级分类列表
    /**
     * Initial highlight handed to the adapter; it is still -1 (none) when the adapter is built,
     * because the edit-mode match below runs afterwards and updates the adapter directly.
     */
    private int selectPos = -1;
    private List<String> labelList = new ArrayList<>();
    private List<String> colorList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wardrobe_classify_next);
        unbinder = ButterKnife.bind(this);
        wardRobePresenter = new WardRobePresenter(this);

        // pos must be a valid index into formList; the -1 default would make formList.get(pos)
        // throw.
        pos = getIntent().getIntExtra("position", -1);
        flag = getIntent().getBooleanExtra("flag", false);
        // Only edit mode relabels the right button; in pick mode it keeps its layout text.
        if (flag) {
            tvRight.setText("确定");
        }
        id = getIntent().getIntExtra("id", 0);
        str_pice=getIntent().getStringExtra("price");
        str_classily = getIntent().getStringExtra("str_classily");
        tvTitle.setText(str_classily);
        str_classilyItem = getIntent().getStringExtra("str_classily_item");
        str_temperature = getIntent().getStringExtra("temperature");
        labelList = getIntent().getStringArrayListExtra("label_list");
        colorList = getIntent().getStringArrayListExtra("colorList");

        String fileName = "classily.json";
        String foodJson = LocalJsonResolutionUtils.getJson(this, fileName);
        initList(foodJson);
        // formList follows the order of the "classily" array in the JSON, so pos has to line up
        // with the category order used by WardRobeClassifyActivity.
        list = formList.get(pos);
        // The adapter is only created when the sub-list has entries.
        if (list != null && list.size() > 0) {
            itemAdapter = new WardRobeClassifyAdapter(this, list, selectPos, flag);
            listView.setAdapter(itemAdapter);
        }
        if (flag) {//编辑返回
            // Highlights the row whose text equals the incoming sub-category; if several rows
            // match, chiceState is called once for each.
            if (StringUtils.isNotEmpty(str_classilyItem)) {
                for (int i = 0; i < list.size(); i++) {
                    if (str_classilyItem.equals(list.get(i))) {
                        selectPos = i;
                        itemAdapter.chiceState(selectPos);
                    }
                }
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode the tapped value is only held until the right button submits it;
                // leaving with the back button discards it.
                str_classilyItem = list.get(position);
                if (flag) {
                    itemAdapter.chiceState(position);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("position", pos);
                    intent.putExtra("str_classily", str_classily);
                    intent.putExtra("str_classily_item", str_classilyItem);
                    setResult(WardRobeClassifyActivity.RESULT_CODE_NEXT_CLASSILY, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onSuccess(String path, Object obj) {
        if (!isCreate()) {
            return;
        }
        // Only the upload path is handled; the response object is converted to
        // ResponseWardRobeEntity by the presenter's parcel, and its result code is compared as the
        // string "200".
        if (WardRobePresenter.ACTION_UPLOAD_WARDROBE.equals(path)) {
            ResponseWardRobeEntity entity = wardRobePresenter.getParcel().opt(obj, ResponseWardRobeEntity.class);
            if ("200".equals(entity.getResultCode())) {
                showToastShort("修改分类成功");
                Intent intent = new Intent();
                intent.putExtra("position", pos);
                intent.putExtra("str_classily", str_classily);
                intent.putExtra("str_classily_item", str_classilyItem);
                // Same extras and result code as pick mode, so WardRobeClassifyActivity relays
                // them unchanged.
                setResult(WardRobeClassifyActivity.RESULT_CODE_NEXT_CLASSILY, intent);
                finish();
            } else {
                // On any other code the screen stays open and shows the server's description, so
                // the user can submit again.
                showToastShort(entity.getResultDesc());
            }
        }
    }

    /**
     * Expects {"classily":[{"classilylist":[...]}, ...]}; each entry becomes one list in formList,
     * in array order. A JSONException stops parsing and keeps the lists added so far, so formList
     * can end up shorter than the category list.
     */
    private void initList(String foodJson) {
        try {

            JSONObject jsonObj = new JSONObject(foodJson);
            JSONArray m_jArry = jsonObj.getJSONArray("classily");

            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);

                List<String> stringclassilylist = new ArrayList<>();
                JSONArray classilylist_value = jo_inside.getJSONArray("classilylist");
                for (int j = 0; j < classilylist_value.length(); j++) {
                    String value = classilylist_value.getString(j);
                    stringclassilylist.add(value);
                }

                formList.add(stringclassilylist);

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.ll_left, R.id.ll_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                finish();
                break;
            // In pick mode the right button returns str_classilyItem as it stands, which is the
            // incoming value if no row was tapped.
            case R.id.ll_right:
                if (flag) {
                    submit();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("position", pos);
                    intent.putExtra("str_classily", str_classily);
                    intent.putExtra("str_classily_item", str_classilyItem);
                    setResult(WardRobeClassifyActivity.RESULT_CODE_NEXT_CLASSILY, intent);
                    finish();
                }
                break;
        }
    }

    /**
     * Sends the whole record, not only the category: the extras received in onCreate plus the
     * current sub-category, with the open id taken from the global login info. Without a
     * sub-category nothing is sent.
     */
    private void submit() {
        SignInHuaweiId userinfo = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
        if (userinfo == null) {
            showToastShort("尚未登录");
            return;
        }
        if (!StringUtils.isNotEmpty(str_classilyItem)) {
            showToastShort("请选择分类");
            return;
        }
        RequestWardRobeEntity entity = new RequestWardRobeEntity();
        entity.setId(id);
        entity.setOpenId(userinfo.getOpenId());
        entity.setCategory(str_classily);
        entity.setSecondCategory(str_classilyItem);
        entity.setLablesList(labelList);
        // Colors are joined with a trailing separator, so ["red","blue"] becomes "red;blue;"; a
        // null or empty list sends an empty string.
        if (colorList!=null&&colorList.size()>0) {
            StringBuilder mColorselect = new StringBuilder();
            for (int i = 0; i < colorList.size(); i++) {
                mColorselect.append(colorList.get(i) + ";");
            }
            entity.setColor(mColorselect.toString());
        }else {
            entity.setColor("");
        }

        entity.setTemperature(str_temperature);
        entity.setPrice(str_pice);
        wardRobePresenter.uploadWardRobe(entity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released before the views are unbound.
        if (wardRobePresenter != null) {
            wardRobePresenter.onDestroy();
        }
        unbinder.unbind();
    }

}
