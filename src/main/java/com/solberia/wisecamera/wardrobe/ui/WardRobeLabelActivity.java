/*
 * Hosts WardRobeLabelFragment so the user can pick labels for one wardrobe item, and returns the
 * chosen labels to the caller. onCreate copies the item's fields from the launching intent, passes
 * the incoming labels to the fragment as arguments and adds the fragment to the layout. On
 * confirm, the labels are read back from the fragment. If the "flag" extra is false, they are
 * returned at once with result code 2. If it is true, the whole item is uploaded through
 * WardRobePresenter first, and the labels are returned only after onSuccess sees result code
 * "200".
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

public class WardRobeLabelActivity extends FoundActivity {

    /**
     * Key used both for the labels in the intent extras and for the fragment's argument bundle, so
     * one constant ties the two ends together.
     */
    public static final String LABEL_LIST = "label_list";

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;

    private Unbinder unbinder;

    private WardRobeLabelFragment wardRobeLabelFragment;
    private List<String> labelList = new ArrayList<>();
    private List<String> colorList = new ArrayList<>();

    /**
     * When true, confirming uploads the item before returning; when false, the labels are only
     * handed back to the caller.
     */
    private boolean flag;
    /**
     * This field and the others below are copied unchanged from the intent into the upload request
     * in submit().
     */
    private String str_classily;
    private String str_classilyItem;
    private String str_pice;
    private int id;
    private String str_temperature;

    private WardRobePresenter wardRobePresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wardrobe_label);
        unbinder = ButterKnife.bind(this);
        wardRobePresenter = new WardRobePresenter(this);
        // Becomes the fragment's arguments; the fragment reads LABEL_LIST in onViewCreated to seed
        // its starting tags.
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(LABEL_LIST, getIntent().getParcelableArrayListExtra(LABEL_LIST));
        flag = getIntent().getBooleanExtra("flag", false);
        // Defaults to 0 when the caller sends no "id" extra.
        id = getIntent().getIntExtra("id", 0);
        str_pice = getIntent().getStringExtra("price");
        str_classily = getIntent().getStringExtra("str_classily");
        str_classilyItem = getIntent().getStringExtra("str_classily_item");
        str_temperature = getIntent().getStringExtra("temperature");
        labelList = getIntent().getStringArrayListExtra(LABEL_LIST);
        // May be null when the extra is absent; submit() treats null the same as an empty list.
        colorList = getIntent().getStringArrayListExtra("colorList");
        wardRobeLabelFragment = new WardRobeLabelFragment();
        wardRobeLabelFragment.setArguments(bundle);
        tvTitle.setText(wardRobeLabelFragment.getName());
        tvRight.setText("确定");


        FragmentManager manager = this.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The fragment goes into the fl_group container; getName() is called above before this,
        // and it returns a constant, so it needs no attached view.
        transaction.add(R.id.fl_group, wardRobeLabelFragment);
        transaction.commit();
    }

    @Override
    public void onSuccess(String path, Object data) {
        // Callbacks are ignored unless isCreate() is true, and only the upload path is handled
        // here.
        if (!isCreate()) return;
        if (WardRobePresenter.ACTION_UPLOAD_WARDROBE.equals(path)) {
            ResponseWardRobeEntity res = wardRobePresenter.getParcel().opt(data, ResponseWardRobeEntity.class);
            // On success, the labels go back under the same "labelList" extra and result code 2 as
            // the local path, so the caller handles both outcomes alike.
            if ("200".equals(res.getResultCode())) {
                showToastShort("修改标签成功");
                Intent mIntent = new Intent();
                mIntent.putStringArrayListExtra("labelList", (ArrayList<String>) labelList);
                setResult(2, mIntent);
                this.finish();
            } else {
                // On any other code the server's description is shown and the screen stays open,
                // so the user can confirm again.
                showToastShort(res.getResultDesc());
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
                // Read from the fragment's EditTag at confirm time, so both typed tags and tags
                // picked from the label view are included.
                labelList = wardRobeLabelFragment.getSelectTags();
                if (flag) {
                    submit();
                } else {
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("labelList", (ArrayList<String>) labelList);
                    setResult(2, intent);
                    finish();
                }
                break;
        }
    }

    private void submit() {
        // The openId comes from the stored login info, so a signed-in user is expected here.
        SignInHuaweiId userinfo = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
        if (userinfo == null) {
            showToastShort("尚未登录");
            return;
        }
        RequestWardRobeEntity req = new RequestWardRobeEntity();
        req.setId(id);
        req.setOpenId(userinfo.getOpenId());
        req.setCategory(str_classily);
        req.setSecondCategory(str_classilyItem);
        req.setLablesList(labelList);
        // Colours are joined with a ";" after each one, including the last; for example
        // ["red","blue"] becomes "red;blue;", while null or empty gives "".
        if (colorList == null || colorList.size() <= 0) {
            req.setColor("");
        } else {
            StringBuilder buff = new StringBuilder();
            for (int i = 0; i < colorList.size(); i++) {
                buff.append(colorList.get(i)).append(";");
            }
            req.setColor(buff.toString());
        }
        req.setTemperature(str_temperature);
        req.setPrice(str_pice);

        // The reply is handled in onSuccess under the path "action_upload_wardrobe".
        wardRobePresenter.uploadWardRobe(req);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released before the views are unbound.
        if (wardRobePresenter != null) wardRobePresenter.onDestroy();
        unbinder.unbind();
    }
}
