/*
 * Lets the user pick a two-level clothing category. The left list is built from string and icon
 * arrays, and the right list comes from the bundled classily.json, split into one sub-list per
 * left entry. The starting selection and the item's other fields arrive as intent extras. Without
 * IS_EDIT, tapping a sub-category returns it at once with result code 301. With IS_EDIT, the right
 * button sends the item, with its new category and a sub-category of it, through the presenter,
 * and the same 301 result is returned only when the server answers "200".
 */
package com.solberia.wisecamera.wardrobe.ui.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.album.decoration.SpacesItemDecoration;
import com.solberia.wisecamera.common.GlobalHandle;
import com.solberia.wisecamera.common.adapter.CommonAdapter;
import com.solberia.wisecamera.wardrobe.WardRobeActivity;
import com.solberia.wisecamera.wardrobe.adapter.WardRobeCategoryAdapter;
import com.solberia.wisecamera.wardrobe.adapter.WardRobeSecondCategoryAdapter;
import com.solberia.wisecamera.wardrobe.bean.SecondCatgoryBean;
import com.solberia.wisecamera.wardrobe.bean.WardRobeItemBean;
import com.solberia.wisecamera.wardrobe.bean.request.RequestWardRobeEntity;
import com.solberia.wisecamera.wardrobe.bean.response.ResponseWardRobeEntity;
import com.solberia.wisecamera.wardrobe.presenter.WardRobePresenter;
import com.solberia.wisecamera.wardrobe.ui.WardRobeModifyActivity;
import com.solberia.wisecamera.wardrobe.utils.LocalJsonResolutionUtils;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

import huawei.wisecamera.foundation.view.FoundActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WardRobeCatogeryActivity extends FoundActivity {


    @BindView(R.id.rv_catogery)
    RecyclerView mRvCatogery;
    @BindView(R.id.rv_second_catogery)
    RecyclerView mRvSecondCatogery;
    @BindView(R.id.tv_title)
    TextView mTvTitle;

    @BindView(R.id.tv_right)
    TextView mTvRight;
    private List<WardRobeItemBean> leftList = new ArrayList<>();
    private List<SecondCatgoryBean> listSecond = new ArrayList<>();
    /**
     * One sub-category list per top-level category, in JSON order; index i must match left item i,
     * because both lists are read with mPosition.
     */
    private ArrayList<List<SecondCatgoryBean>> formList = new ArrayList<>();
    private WardRobeCategoryAdapter mCategoryAdapter;
    private WardRobeSecondCategoryAdapter mSecondCategoryAdapter;
    /**
     * Index of the selected top-level category, used for both leftList and formList and sent back
     * to the caller.
     */
    private int mPosition;
    Unbinder unbinder;
    private boolean isEdit;


    /**
     * mId, mprice, mTemperature, labelList and colorList are taken unchanged from the intent, only
     * so that submit can resend the item's other fields along with the new category.
     */
    private int mId;
    private String mCategroy;
    private String mSecondCategory;
    private List<String> labelList = new ArrayList<>();
    private List<String> colorList = new ArrayList<>();
    private String mTemperature;
    private String mprice;
    private WardRobePresenter wardRobePresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content transitions must be requested before setContentView, otherwise the window
        // refuses the feature request.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        Transition transition = TransitionInflater.from(this).inflateTransition(R.transition.explode);
        getWindow().setEnterTransition(transition);
        getWindow().setExitTransition(transition);
        getWindow().setReenterTransition(transition);

        setContentView(R.layout.activity_category_layout);
        unbinder = ButterKnife.bind(this);
        mTvTitle.setText("分类");
        wardRobePresenter = new WardRobePresenter(WardRobeCatogeryActivity.this);

        // Defaults to 0, the first category, when the caller passes no position.
        mPosition = getIntent().getIntExtra("position", 0);

        isEdit = getIntent().getBooleanExtra(WardRobeModifyActivity.IS_EDIT, false);

        if (isEdit) {
            mTvRight.setText("确定");
        }
        mId = getIntent().getIntExtra("id", 0);
        mprice = getIntent().getStringExtra("price");
        mCategroy = getIntent().getStringExtra("str_classily");
        mSecondCategory = getIntent().getStringExtra("str_classily_item");
        mTemperature = getIntent().getStringExtra("temperature");
        // Replaces the initial empty lists with the extras, which are null when absent; submit
        // checks only colorList for null.
        labelList = getIntent().getStringArrayListExtra("label_list");
        colorList = getIntent().getStringArrayListExtra("colorList");

        init();


    }


    @Override
    public void onSuccess(String path, Object result) {
        if (isCreate()) {
            if (WardRobePresenter.ACTION_UPLOAD_WARDROBE.equals(path)) {
                ResponseWardRobeEntity entity = wardRobePresenter.getParcel().opt(result, ResponseWardRobeEntity.class);
                // A result code of "200" is success; any other code shows the server's description
                // and keeps the screen open.
                if ("200".equals(entity.getResultCode())) {

                    showToastShort("修改分类成功");


                    Intent intent = new Intent();
                    intent.putExtra("position", mPosition);
                    intent.putExtra("str_classily", mCategroy);
                    intent.putExtra("str_classily_item", mSecondCategory);
                    // Uses the same code 301 and the same extras as the non-edit path, so the
                    // caller handles both the same way.
                    setResult(WardRobeActivity.RESULT_CODE_CLASSILY, intent);
                    finish();
                } else {
                    showToastShort(entity.getResultDesc());
                }


            }
        }
    }

    private void init() {
        String[] classifyItems = getResources().getStringArray(R.array.select_classify_items);
        TypedArray classifyIcons = getResources().obtainTypedArray(R.array.select_classify_icons);
        for (int i = 0; i < classifyItems.length; i++) {
            // Icons are matched to names by index; an entry with no resource gives id 0.
            int feedResId = classifyIcons.getResourceId(i, 0);
            WardRobeItemBean item = new WardRobeItemBean(classifyItems[i], feedResId, "", false);
            leftList.add(item);
        }
        classifyIcons.recycle();

        // A position outside the category array (-1 for an unknown category) starts on the first
        // category, which is also the category returned when none was passed.
        if (mPosition < 0 || mPosition >= leftList.size()) {
            mPosition = 0;
        }
        if (TextUtils.isEmpty(mCategroy)) {
            mCategroy = leftList.get(mPosition).getName();
        }
        leftList.get(mPosition).setSelect(true);

        mCategoryAdapter = new WardRobeCategoryAdapter(this);
        mCategoryAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                mPosition = position;
                WardRobeItemBean itemBean = mCategoryAdapter.getList().get(mPosition);
                mCategroy = itemBean.getName();
                // Marks only the clicked bean, by reference comparison, and clears all others, so
                // exactly one left item is highlighted.
                for (WardRobeItemBean temp : leftList) {
                    if (temp == itemBean) {
                        temp.setSelect(true);
                    } else {
                        temp.setSelect(false);
                    }
                }
                mCategoryAdapter.notifyDataSetChanged();

                // Switches the right list to the chosen category's sub-list; refreshSecondCatogery
                // keeps the previous sub-category only if its name also exists in that list.
                listSecond = formList.get(mPosition);
                refreshSecondCatogery();

                mSecondCategoryAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }

            @Override
            public void onItemElementClick(View view, RecyclerView.ViewHolder holder, int position, int what) {

            }
        });

        // The -1 here matches the value refreshSecondCatogery passes to chiceState when no
        // sub-item matches.
        mSecondCategoryAdapter = new WardRobeSecondCategoryAdapter(this, -1);
        mSecondCategoryAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                mSecondCategory = mSecondCategoryAdapter.getList().get(position).getName();
                mSecondCategoryAdapter.chiceState(position);
                mSecondCategoryAdapter.notifyDataSetChanged();

                // Without edit mode the pick is returned immediately; in edit mode it waits for
                // the confirm button, which calls submit.
                if (!isEdit) {
                    Intent intent = new Intent();
                    intent.putExtra("str_classily", mCategroy);
                    intent.putExtra("str_classily_item", mSecondCategory);
                    intent.putExtra("position", mPosition);
                    setResult(WardRobeActivity.RESULT_CODE_CLASSILY, intent);
                    finish();
                }


            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }

            @Override
            public void onItemElementClick(View view, RecyclerView.ViewHolder holder, int position, int what) {

            }
        });

        mCategoryAdapter.update(leftList, true);
        initRecycleView(mCategoryAdapter, mRvCatogery);
        initRecycleView(mSecondCategoryAdapter, mRvSecondCatogery);

        String fileName = "classily.json";

        String foodJson = LocalJsonResolutionUtils.getJson(this, fileName);


        // 解析二级目录数据
        initSecondCatogery(foodJson);
        listSecond = formList.get(mPosition);

        refreshSecondCatogery();
    }

    private void initRecycleView(RecyclerView.Adapter adapter, RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacesItemDecoration(10));
        recyclerView.setAdapter(adapter);

    }


    // 解析二级目录数据
    private void initSecondCatogery(String str) {

        try {
            // Expects a shape like
            // {"classily":[{"classilylist":["a","b"]},{"classilylist":["c"]}]}, which gives
            // formList [[a,b],[c]].
            JSONObject m_jArry = new JSONObject(str);
            JSONArray cate_Array = m_jArry.getJSONArray("classily");
            for (int i = 0; i < cate_Array.length(); i++) {
                JSONObject jo_inside = cate_Array.getJSONObject(i);
                List<SecondCatgoryBean> stringclassilylist = new ArrayList<>();

                JSONArray classilylist_value = jo_inside.getJSONArray("classilylist");
                for (int j = 0; j < classilylist_value.length(); j++) {
                    String value = classilylist_value.getString(j);
                    stringclassilylist.add(new SecondCatgoryBean(value, ""));
                }

                formList.add(stringclassilylist);
            }
        } catch (JSONException e) {
            // Parsing stops at the first JSON error; categories already read stay in formList.
            e.printStackTrace();
        }

    }

    /**
     * Highlights the first sub-item whose name equals mSecondCategory, e.g. a match at index 2
     * calls chiceState(2); with no match, -1 clears the highlight and mSecondCategory is cleared,
     * since it belongs to another category. The choice is set before update hands the list to the
     * adapter.
     */
    public void refreshSecondCatogery() {
        boolean isChice = false;
        for (int i = 0; i < listSecond.size(); i++) {
            if (listSecond.get(i).getName().equals(mSecondCategory)) {
                mSecondCategoryAdapter.chiceState(i);
                isChice = true;
                break;
            }
        }
        if (!isChice) {
            mSecondCategoryAdapter.chiceState(-1);
            mSecondCategory = null;
        }

        mSecondCategoryAdapter.update(listSecond, true);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife view bindings once the activity is destroyed.
        unbinder.unbind();
    }

    @OnClick({R.id.ll_left, R.id.ll_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.ll_right:
                // The right button only acts in edit mode; otherwise it does nothing.
                if (isEdit) {
                    submit();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Resends the whole item with the current category and sub-category; the answer is handled in
     * onSuccess under "action_upload_wardrobe". Without a sub-category nothing is sent.
     */
    private void submit() {
        SignInHuaweiId userinfo = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
        if (userinfo == null) {
            showToastShort("尚未登录");
            return;
        }
        if (TextUtils.isEmpty(mSecondCategory)) {
            showToastShort("请选择分类");
            return;
        }
        RequestWardRobeEntity entity = new RequestWardRobeEntity();
        entity.setId(mId);
        entity.setOpenId(userinfo.getOpenId());
        entity.setCategory(mCategroy);
        entity.setSecondCategory(mSecondCategory);

        //封装标签
        entity.setLablesList(labelList);
        //颜色list封装成字符串
        if (colorList != null && colorList.size() > 0) {
            StringBuilder mColorselect = new StringBuilder();
            for (int i = 0; i < colorList.size(); i++) {
                mColorselect.append(colorList.get(i)).append(";");
            }
            entity.setColor(mColorselect.toString());
        } else {
            entity.setColor("");
        }
        entity.setTemperature(mTemperature);
        entity.setPrice(mprice);
        wardRobePresenter.uploadWardRobe(entity);

    }
}
