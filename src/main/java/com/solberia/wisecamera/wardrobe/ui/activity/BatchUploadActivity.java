/*
 * Shows one photo's detected clothing items as editable rows and submits them to the wardrobe
 * together as one batch. onCreate turns each detected item in the incoming batch bean into a
 * request entity, resolving its category pair from a local JSON table, and hands the list to the
 * adapter. It also looks up a city and fetches the current temperature, which is written into
 * every row. Results from edit screens come back through onActivityResult, which patches the row
 * whose index is stored in a shared preference. Confirming normalizes temperatures and colors,
 * sends the list through the presenter, and onSuccess opens the success screen when the reply code
 * is 200.
 */
package com.solberia.wisecamera.wardrobe.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.solberia.wisecamera.R;
import com.solberia.wisecamera.ai.entity.ItemEntity;
import com.solberia.wisecamera.album.adapter.BaseRecyclerAdapter;
import com.solberia.wisecamera.common.GlobalHandle;
import com.solberia.wisecamera.common.entity.AddressEntity;
import com.solberia.wisecamera.user.ui.decoration.LineItemDecoration;
import com.solberia.wisecamera.util.BDLocationManager;
import com.solberia.wisecamera.util.SPUtils;
import com.solberia.wisecamera.util.StringUtils;
import com.solberia.wisecamera.util.T;
import com.solberia.wisecamera.wardrobe.adapter.BatchUploadAdapter;
import com.solberia.wisecamera.wardrobe.api.WardRobeApi;
import com.solberia.wisecamera.wardrobe.bean.BatchUploadBean;
import com.solberia.wisecamera.wardrobe.bean.WeatherBean;
import com.solberia.wisecamera.wardrobe.bean.request.RequestWardRobeEntityBatch;
import com.solberia.wisecamera.wardrobe.presenter.WardRobePresenter;
import com.solberia.wisecamera.wardrobe.ui.WardRobeSuccessActivity;
import com.solberia.wisecamera.wardrobe.utils.LocalJsonResolutionUtils;
import com.solberia.wisecamera.wardrobe.view.ManagerDialog;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

import huawei.wisecamera.foundation.http.HttpBaseResult;
import huawei.wisecamera.foundation.view.FoundActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Description: TODO 批量上传
 * <pre>
 *     项目名  ：WiseCamera_Project
 * </pre>
 */
public class BatchUploadActivity extends FoundActivity implements BatchUploadAdapter.OnPicturePressListener {

    /**
     * Presenter that gives the adapter its parcel helper, serializes each item's box and sends the
     * final batch.
     */
    private WardRobePresenter mpresenter;

    //默认结果
    public static final int REQUEST_CODE_NORMAL = 100;

    //标签界面
    public static final int REQUEST_CODE_LABEL = 200;

    //分类界面
    public static final int REQUEST_CODE_CLASSILY = 300;

    //颜色界面
    public static final int REQUEST_CODE_COLOR = 400;

    //温度界面
    public static final int REQUEST_CODE_TEMPERATURE = 500;

    /**
     * Batch bean read from the launching intent under the key batchBean; onCreate uses it right
     * away, so the extra must be present.
     */
    BatchUploadBean batchUploadBean;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.rv_data)
    RecyclerView rvData;

    @BindView(R.id.tv_right)
    TextView tvRight;

    /**
     * Holds the editable rows; its data list is what every result handler patches and what gets
     * submitted.
     */
    BatchUploadAdapter mBatchAdapter;

    /**
     * Last label list returned by the label screen, also assigned to the edited row.
     */
    private List<String> labelList = new ArrayList<>();
    /**
     * Last color list returned by the color screen, also assigned to the edited row as its color
     * values.
     */
    private List<String> colorList = new ArrayList<>();

    private String classily;
    private String classilyItem;
    /**
     * Top-level category names from the select_classify_items array; filled by initClassily before
     * the adapter is built.
     */
    private String[] classifyItems;

    private String str_temperature;

    private String str_seasonItems;

    /**
     * Result code the classification screen must return for onActivityResult to apply its category
     * pair.
     */
    public static final int RESULT_CODE_CLASSILY = 301;

    private int position;

    /**
     * Record id from the launching intent (0 when absent), copied into every row.
     */
    private int recordId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound right after the layout is set, because the title, the right-hand text
        // and the list are used below.
        setContentView(R.layout.activity_batch_upload);
        ButterKnife.bind(this);
        // Must run before the adapter is built, since the adapter gets classifyItems in its
        // constructor.
        initClassily();
        mpresenter = new WardRobePresenter(this);
        mBatchAdapter = new BatchUploadAdapter(this, classifyItems, mpresenter.getParcel());
        batchUploadBean = getIntent().getParcelableExtra("batchBean");
        recordId =  getIntent().getIntExtra("recordId", 0);

        List<RequestWardRobeEntityBatch> uploadList = new ArrayList<>();
        SignInHuaweiId userinfo = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
        // Builds one request per detected item; all of them share the same original, local and
        // thumbnail image, and position records the item's index in the list.
        for (int i = 0; i < batchUploadBean.getmItemList().size(); i++) {
            ItemEntity temp = batchUploadBean.getmItemList().get(i);
            String price = "";
            RequestWardRobeEntityBatch entity = new RequestWardRobeEntityBatch();
            entity.setOpenId(userinfo.getOpenId());
            entity.setOriginalUrl(batchUploadBean.getmOriginalUrl());
            entity.setLocalUrl(batchUploadBean.getmImgPath());
            entity.setImgURL(batchUploadBean.getmThumbnailUrl());
            entity.setGetColorshex(temp.getColorshex());
            // Looks the raw item name up in the local table; both slots stay null when no group
            // lists it.
            String[] category = getEtClassily(temp.getItem());
            // The raw item name set here is replaced a few lines down by the top-level category
            // from the lookup.
            entity.setCategory(temp.getItem());
            String colors;
            // Joins the color names with a trailing separator, e.g. red and blue give "red;blue;".
            // The confirm handler later rebuilds this field from the hex list.
            if (temp.getColorshex() != null && temp.getColorshex().size() > 0) {
                StringBuilder mColorselect = new StringBuilder();
                for (int s = 0; s < temp.getColors().size(); s++) {
                    mColorselect.append(temp.getColors().get(s)).append(";");
                }
                colors = mColorselect.toString();
            } else {
                colors = "";
            }
            entity.setRecordId(recordId);
            entity.setColor(colors);
            // TextUtils.isEmpty treats null as empty, so an unmatched item gets empty strings
            // rather than nulls.
            entity.setSecondCategory(TextUtils.isEmpty(category[1]) ? "" : category[1]);
            entity.setCategory(TextUtils.isEmpty(category[0]) ? "" : category[0]);
            entity.setLablesList(temp.getLabels());
            entity.setPrice(price);
            entity.setPosition(i);
            // The item's box is stored as the string form produced by the presenter's parcel
            // helper.
            entity.setBox(mpresenter.getParcel().string(temp.getBox()));
            uploadList.add(entity);
        }

//        获取温度
        dingwei();

        tvTitle.setText("多件");
        tvRight.setText("确定");
        initRecycleView(mBatchAdapter);
        // Rows are added only after the list has its layout manager and adapter.
        mBatchAdapter.addDatas(uploadList);
        mBatchAdapter.setOnPicturePressListener(this);
    }

    public void dingwei() {
        // A live location fix comes first; a saved address is the fallback.
        BDLocation location = BDLocationManager.getInstance().getLocation();
        if (location != null) {
            getWeather(location.getCity());
        } else {
            AddressEntity addressEntity = GlobalHandle.getInstance().getPfcGlobal().getLocatonInfo();
            if (addressEntity != null) {
                getWeather(addressEntity.getCity());
            } else {
                // With neither a live location nor a saved address, this retries every 10 seconds
                // while the screen is alive; each retry posts a new Runnable that holds this
                // activity until it runs.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isCreate()) {
                            dingwei();
                        }
                    }
                }, 10000);
            }
        }
    }

    public void getWeather(String location) {
        // Skips the request when the screen is gone or the city is empty, so no callback can reach
        // a dead activity.
        if (isCreate() && !TextUtils.isEmpty(location)) {
            // A new Retrofit client with a Gson converter is built on every call; the service
            // interface defines the query path.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://api.seniverse.com")//设置网络请求的Url地址
                    .addConverterFactory(GsonConverterFactory.create())//设置数据解析器
                    .build();
            Call<WeatherBean> call = retrofit.create(WardRobeApi.class).
                    getWeather("YOUR_SENIVERSE_API_KEY",
                            location, "zh-Hans", "c");
            call.enqueue(new Callback<WeatherBean>() {
                @Override
                public void onResponse(@NonNull Call<WeatherBean> call, @NonNull Response<WeatherBean> response) {
                    // Checked again because the reply can arrive after the activity has been
                    // closed.
                    if (isCreate() && response.body() != null) {
                        List<WeatherBean.ResultsBean> temp = response.body().getResults();
                        // Each result overwrites the temperature of every row, so with several
                        // results the last one wins. The raw value is stored here and is turned
                        // into a range only at confirm time.
                        for (WeatherBean.ResultsBean tempBean : temp) {
                            getTempratureArea(tempBean.getNow().getTemperature());
                            for (RequestWardRobeEntityBatch tempBeanBatch : mBatchAdapter.getDatas()) {
                                tempBeanBatch.setTemperature(tempBean.getNow().getTemperature());
                            }
                            mBatchAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<WeatherBean> call, @NonNull Throwable t) {
                    t.printStackTrace();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a classification reply with the matching result code updates the category pair.
        // Other request codes fall through to the color, label and temperature checks.
        if (requestCode == REQUEST_CODE_CLASSILY
                && resultCode == RESULT_CODE_CLASSILY) {     //返回标记
            position = data.getIntExtra("position", -1);
            classily = data.getStringExtra("str_classily");
            classilyItem = data.getStringExtra("str_classily_item");
            String s = classily + "  >>  " + classilyItem;
            // The row to patch is read from the shared preference key clickPosition; when nothing
            // is stored, row 0 is edited.
            int clickPosition = (int) SPUtils.get(BatchUploadActivity.this, "clickPosition", 0);
            mBatchAdapter.getDatas().get(clickPosition).setCategory(classily);
            mBatchAdapter.getDatas().get(clickPosition).setSecondCategory(classilyItem);
            mBatchAdapter.notifyDataSetChanged();
        } else {
            // A color reply replaces the row's hex color list; the joined color string is rebuilt
            // from it on confirm.
            if (requestCode == REQUEST_CODE_COLOR) {
                if (data != null) {
                    colorList = data.getStringArrayListExtra("colorList");
                    int clickPosition = (int) SPUtils.get(BatchUploadActivity.this, "clickPosition", 0);
                    mBatchAdapter.getDatas().get(clickPosition).setGetColorshex(colorList);
                    mBatchAdapter.notifyDataSetChanged();
                }
            }
            if (requestCode == REQUEST_CODE_LABEL) {
                if (data != null) {
                    labelList = data.getStringArrayListExtra("labelList");
                    // The tapped row comes from the preference in both cases, so an empty label
                    // list clears the labels of that row.
                    int clickPosition = (int) SPUtils.get(BatchUploadActivity.this, "clickPosition", 0);
                    if (labelList != null && labelList.size() > 0) {
                        mBatchAdapter.getDatas().get(clickPosition).setLablesList(labelList);
                    } else {
                        mBatchAdapter.getDatas().get(clickPosition).setLablesList(null);
                    }
                    mBatchAdapter.notifyDataSetChanged();
                }
            } else if (requestCode == REQUEST_CODE_TEMPERATURE) {
                if (data != null) {
                    // An empty temperature leaves the row unchanged, unlike labels, where an empty
                    // list clears the row's labels.
                    str_temperature = data.getStringExtra("temperature");
                    if (StringUtils.isNotEmpty(str_temperature)) {
                        int clickPosition = (int) SPUtils.get(BatchUploadActivity.this, "clickPosition", 0);
                        mBatchAdapter.getDatas().get(clickPosition).setTemperature(str_temperature);
                        mBatchAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    private void setEtColorView() {
        if (colorList != null && colorList.size() > 0) {
            //TODO 颜色显示
        }
    }

    public void refreshLabelData(List<String> labelList) {
        StringBuilder labelItems = new StringBuilder();
        for (int i = 0; i < labelList.size(); i++) {
            labelItems.append(labelList.get(i));
            if (i != labelList.size() - 1) {
                labelItems.append("，");
            }
        }
    }

    /**
     * Maps a whole-degree string to one of five entries of select_temperature: below 0 gives index
     * 0, 0 to 10 gives 1, 11 to 20 gives 2, 21 to 30 gives 3, and above 30 gives 4. For example
     * "15" gives entry 2. Empty input returns "", and text that is not an integer is returned
     * unchanged.
     */
    public String getTempratureArea(String temperatureStr) {
        String temperatureString;
        if (TextUtils.isEmpty(temperatureStr)) {
            temperatureString = "";
        } else {
            String[] temperatureItems = getResources().getStringArray(R.array.select_temperature);
            try {
                int temperatureInt = Integer.parseInt(temperatureStr);
                if (temperatureInt < 0) {
                    temperatureString = temperatureItems[0];
                } else if (temperatureInt >= 0 && temperatureInt <= 10) {
                    temperatureString = temperatureItems[1];
                } else if (temperatureInt > 10 && temperatureInt <= 20) {
                    temperatureString = temperatureItems[2];
                } else if (temperatureInt > 20 && temperatureInt <= 30) {
                    temperatureString = temperatureItems[3];
                } else {
                    temperatureString = temperatureItems[4];
                }
            } catch (NumberFormatException e) {
                temperatureString = temperatureStr;
                e.printStackTrace();
            }
        }
        return temperatureString;
    }

    /**
     * Returns a two-slot array of top-level category name and item name. It finds the top-level
     * name by searching the classilylist groups of classily.json, whose order must match
     * select_classify_items.
     */
    private String[] getEtClassily(String item) {
        //声明一个二维集合
        List<List<String>> formList = new ArrayList<List<String>>();
        //通过getResources().getStringArray读取XML文件中字符串数组
        Resources res = getResources();
        String[] classifyItems = res.getStringArray(R.array.select_classify_items);
        String classily;
        String classilyItem;
        String fileName = "classily.json";
        // The table is read and parsed again on every call, once per detected item in onCreate.
        String foodJson = LocalJsonResolutionUtils.getJson(BatchUploadActivity.this, fileName);
        try {
            JSONObject obj = new JSONObject(foodJson);
            JSONArray m_jArry = obj.getJSONArray("classily");
            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                List<String> stringclassilylist = new ArrayList<String>();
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
        String[] back = new String[2];
        // Group i of the table pairs with classifyItems[i]. If the item is in group 2, the result
        // is classifyItems[2] and the item. The break leaves only the inner loop, so a later group
        // that also lists the item overwrites the pair.
        for (int i = 0; i < classifyItems.length; i++) {
            for (int j = 0; j < formList.get(i).size(); j++) {
                if (item.equals(formList.get(i).get(j))) {
                    classily = classifyItems[i];
                    classilyItem = item;
                    back[0] = classily;
                    back[1] = classilyItem;
                    break;
                }
            }
        }
        return back;
    }

    private void initRecycleView(BaseRecyclerAdapter adapter) {
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(this);
        //给RecyclerView设置layoutManager
        rvData.setLayoutManager(gridLayoutManager);
        // Adds a divider drawn from line_drawable between the vertically stacked rows.
        rvData.addItemDecoration(new LineItemDecoration(20, getDrawable(R.drawable.line_drawable)));

        rvData.setAdapter(adapter);
    }

    @Override
    public void onSuccess(String path, Object obj) {
        // Replies arriving after the screen has closed are ignored.
        if (!isCreate()) {
            return;
        }
        if (WardRobePresenter.ACTION_REQUEST_WARDROBEENTITY_BATCH.equals(path)) {
            // The reply is parsed into the common result type; null means it could not be read and
            // shows a generic failure message.
            HttpBaseResult httpBaseResult = mpresenter.getParcel().opt(obj, HttpBaseResult.class);
            if (httpBaseResult != null) {
                // The result code is compared as a string; only "200" counts as success, which
                // opens the success screen and closes this one.
                if ("200".equals(httpBaseResult.getResultCode())) {
                    Intent intent = new Intent(BatchUploadActivity.this, WardRobeSuccessActivity.class);
                    intent.putExtra(WardRobeSuccessActivity.KEY_ADD_WARDROBE_SUCCESS_CONTENT, getResources().getString(R.string.my_wardrobe_add_more));
                    startActivity(intent);
                    finish();
                } else {
                    showToastShort(httpBaseResult.getResultDesc());
                }
            } else {
                showToastShort("多件录入失败");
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
                // With no rows, no confirm dialog is shown.
                if (mBatchAdapter.getDatas() == null || mBatchAdapter.getDatas().size() == 0) {
                    T.showToast("没有单品");
                } else {
                    ManagerDialog deleteAllDialog = new ManagerDialog(this);
                    deleteAllDialog.setTitle("确认多件加入衣橱吗？");
                    deleteAllDialog.setYesOnclickListener("确认", new ManagerDialog.onYesOnclickListener() {
                        @Override
                        public void onYesClick() {
                            // Submitting requires a stored login; without one nothing is sent.
                            if (GlobalHandle.getInstance().getPfcGlobal().getLoginInfo() != null) {
                                for (RequestWardRobeEntityBatch temp : mBatchAdapter.getDatas()) {
                                    // Normalizes each row's temperature to a range entry. Text
                                    // longer than five characters is kept as it is. Shorter text
                                    // is cut at the first degree sign and mapped by
                                    // getTempratureArea, e.g. "18℃" becomes "18", which maps to
                                    // entry 2. Empty text before the sign clears the field.
                                    if (StringUtils.isNotEmpty(temp.getTemperature())) {
                                        if (temp.getTemperature().length() > 5) {
                                            Log.e("", "");
                                        } else {
                                            String temper = temp.getTemperature().split("℃")[0];
                                            if (TextUtils.isEmpty(temper)) {
                                                temp.setTemperature("");
                                            } else {
                                                String str_temperature = getTempratureArea(temper);
                                                temp.setTemperature(str_temperature);
                                            }
                                        }
                                    } else {
                                        temp.setTemperature("");
                                    }
                                }

                                // Rebuilds each row's color string from its hex list with no
                                // trailing separator, e.g. two values a and b give "a;b".
                                List<RequestWardRobeEntityBatch> batchList = mBatchAdapter.getDatas();

                                if (batchList!=null){
                                    for (int i=0; i<batchList.size(); i++){
                                        RequestWardRobeEntityBatch batchEntity = batchList.get(i);
                                        List<String> colorList = batchEntity.getGetColorshex();
                                        StringBuilder builder = new StringBuilder();
                                        for (int j=0; j<colorList.size(); j++){
                                            builder.append(colorList.get(j));
                                            if (j != colorList.size()-1){
                                                builder.append(";");
                                            }
                                        }
                                        batchEntity.setColor(builder.toString());
                                    }
                                }

                                // The server reply reaches onSuccess under the batch action path.
                                mpresenter.saveWardRobeList(mBatchAdapter.getDatas());
                            } else {
                                T.showToast("尚未登录");
                            }
                            // The dialog is dismissed whether or not anything was sent.
                            deleteAllDialog.dismiss();
                        }
                    });
                    deleteAllDialog.setNoOnclickListener("取消", new ManagerDialog.onNoOnclickListener() {
                        @Override
                        public void onNoClick() {
                            deleteAllDialog.dismiss();
                        }
                    });
                    deleteAllDialog.show();
                }
                break;
        }
    }

    @Override
    public void onPicturePress(int pos) {
        // Scrolls the list so the row at the pressed index comes into view.
        rvData.smoothScrollToPosition(pos);
    }

    private void initClassily() {
        // Loads the same top-level category array that getEtClassily pairs with the JSON groups.
        classifyItems = getResources().getStringArray(R.array.select_classify_items);
    }
}
