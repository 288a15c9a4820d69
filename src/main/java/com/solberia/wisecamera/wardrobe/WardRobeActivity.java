/*
 * Creates a wardrobe item from a recognised image. onCreate reads the image paths, record id and
 * recognition result from the launching intent. It pre-fills the category, colours and labels from
 * that result and fetches the current weather to suggest a temperature. Each field opens a picker
 * with startActivityForResult, and onActivityResult writes the returned value back into the shared
 * fields (classily, classilyItem, colorList, labelList, str_temperature, str_seasonItems) and
 * their views. The confirm button checks that both category levels are set, then submit packs
 * those fields into a request for the presenter, whose onSuccess callback opens the success screen
 * and closes this one.
 */
package com.solberia.wisecamera.wardrobe;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.baidu.location.BDLocation;
import com.solberia.wisecamera.R;
import com.solberia.wisecamera.ai.entity.ItemEntity;
import com.solberia.wisecamera.common.GlobalHandle;
import com.solberia.wisecamera.common.entity.AddressEntity;
import com.solberia.wisecamera.util.BDLocationManager;
import com.solberia.wisecamera.util.FileUtil;
import com.solberia.wisecamera.util.ImageLoader;
import com.solberia.wisecamera.util.StringUtils;
import com.solberia.wisecamera.wardrobe.adapter.WardRobeColorsAdapter;
import com.solberia.wisecamera.wardrobe.api.WardRobeApi;
import com.solberia.wisecamera.wardrobe.bean.WeatherBean;
import com.solberia.wisecamera.wardrobe.bean.request.RequestWardRobeEntity;
import com.solberia.wisecamera.wardrobe.bean.response.ResponseWardRobeEntity;
import com.solberia.wisecamera.wardrobe.presenter.WardRobePresenter;
import com.solberia.wisecamera.wardrobe.ui.WardRobeChooseSeasonActivity;
import com.solberia.wisecamera.wardrobe.ui.WardRobeChooseTemperatureActivity;
import com.solberia.wisecamera.wardrobe.ui.WardRobeLabelActivity;
import com.solberia.wisecamera.wardrobe.ui.WardRobeSelectColorActivity;
import com.solberia.wisecamera.wardrobe.ui.WardRobeSuccessActivity;
import com.solberia.wisecamera.wardrobe.ui.activity.WardRobeCatogeryActivity;
import com.solberia.wisecamera.wardrobe.utils.LocalJsonResolutionUtils;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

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
 * 加入衣柜
 */
public class WardRobeActivity extends FoundActivity {

    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.iv_item)
    ImageView ivItem;
    @BindView(R.id.gv_colors)
    GridView gvColor;
    @BindView(R.id.tv_left)
    TextView tvLeft;
    @BindView(R.id.et_item_classify)
    EditText etItemClassify;
    @BindView(R.id.et_item_color)
    EditText etItemColor;
    @BindView(R.id.et_label)
    EditText etLabel;
    @BindView(R.id.et_temperature)
    EditText etTemperature;
    @BindView(R.id.et_season)
    EditText etSeason;
    @BindView(R.id.et_price)
    EditText etPrice;
    /**
     * Season indexes returned by the season picker; emptied on every non-category result and
     * replaced when that picker answers.
     */
    private List<Integer> select_season = new ArrayList<>();
    /**
     * 返回回来的 标签的list
     */
    private List<String> labelList = new ArrayList<>();
    /**
     * 返回回来的 颜色返回数据
     */
    private List<String> colorList = new ArrayList<>();

    /**
     * 返回回来的 温度
     */
    private String str_temperature;

    /**
     * 返回的季节字符串
     */
    private String str_seasonItems;
    /**
     * 正常保存
     */
    public static final int REQUEST_CODE_NORMAL = 100;

    /**
     * 选择标签
     */
    public static final int REQUEST_CODE_LABEL = 200;

    /**
     * item 分类
     */
    public static final int REQUEST_CODE_CLASSILY = 300;

    /**
     * Result code the category picker must return for onActivityResult to accept its category; the
     * other pickers are recognised only by result code 2.
     */
    public static final int RESULT_CODE_CLASSILY = 301;

    /**
     * 颜色
     */
    public static final int REQUEST_CODE_COLOR = 400;

    /**
     * 温度
     */
    public static final int REQUEST_CODE_TEMPERATURE = 500;
    /**
     * Recognition result from the launching intent; supplies the initial category item, colours
     * and labels, and in submit the box.
     */
    private ItemEntity itemEntity;
    /**
     * Record id from the intent (default 0), sent unchanged in the upload request.
     */
    private int recordId;
    /**
     * Read from the record_positon extra and sent as the request position; distinct from position,
     * which indexes the category group.
     */
    private int selectPositon;
    private Unbinder unbinder;
    private String[] classifyItems;
    private String mImgPath;
    private String mImgUrl;
    private String mThumbnailUrl;
    private WardRobePresenter wardRobePresenter;
    private String classily;
    /**
     * Index of the top-level category containing classilyItem, or -1 when unknown; passed to the
     * category picker along with the current names.
     */
    private int position;
    private String classilyItem;
    /**
     * One list per top-level category, filled from classily.json by initList; index i must line up
     * with entry i of the select_classify_items array.
     */
    ArrayList<List<String>> formList = new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.bind, which looks up the annotated views in
        // this layout.
        setContentView(R.layout.activity_wordrobe);
        unbinder = ButterKnife.bind(this);
        tvTitle.setText("新建单品");
        tvRight.setText("确定");
        wardRobePresenter = new WardRobePresenter(this);
        mImgPath = getIntent().getStringExtra("image_path");
        mImgUrl = getIntent().getStringExtra("image_url");
        mThumbnailUrl = getIntent().getStringExtra("thumbnail_image_url");
        recordId = getIntent().getIntExtra("record_id", 0);
        selectPositon = getIntent().getIntExtra("record_positon", 0);
        // Later lines call getItem, getColorshex, getLabels and getBox on this entity without a
        // null check, so the launching screen has to supply it.
        itemEntity = getIntent().getParcelableExtra("ai_result_ittm");
        if (FileUtil.isImageExit(mImgPath)) {//如果本地有图片就显示本地图片
            ImageLoader.load(this, mImgPath, ivItem);
        } else {//没有就显示网络图片的缩略图
            ImageLoader.load(this, mThumbnailUrl, ivItem);
        }
        classilyItem = itemEntity.getItem();//接口调用返回的分类item值，进入分类页面的时候传递这个item
        if (StringUtils.isNotEmpty(classilyItem)) {
            // Only runs when a category item came back, because setEtClassilyView compares it
            // against every entry.
            setEtClassilyView();
        }
        colorList = itemEntity.getColorshex();//接口调用返回的颜色数组
        // Called even for an empty list, so that the plain colour field is shown instead of the
        // grid.
        setEtColorView();
        labelList.addAll(itemEntity.getLabels());//接口调用返回的label数组
        refreshLabelData(labelList);//拼接标签字符串
        dingwei();//拿当前用户位置，获取该位置天气，显示在温度栏
    }



    /**
     * Looks up a city in priority order: the location manager's current location, then the stored
     * address in the global handle. Only when both are missing does it reschedule itself on a new
     * Handler, so it retries every 10 s until one becomes available or the screen is gone.
     */
    public void dingwei() {
        BDLocation bdLocation = BDLocationManager.getInstance().getLocation();
        if (bdLocation != null) {
            getWeather(bdLocation.getCity());
        } else {
            AddressEntity addressEntity = GlobalHandle.getInstance().getPfcGlobal().getLocatonInfo();
            if (addressEntity != null) {
                getWeather(addressEntity.getCity());
            } else {
                // 暂无位置信息，10秒后重试
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (isCreate()) {
                            dingwei();
                        }
                    }
                }, 10000);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 获取天气
     *
     * @param city 城市
     */
    public void getWeather(final String city) {
        // isCreate keeps a request from being issued for a screen that is no longer alive; an
        // empty city is ignored with no retry.
        if (isCreate()) {
            if (!TextUtils.isEmpty(city)) {
                // A new Retrofit client is built on every call; the query passes the key, city,
                // Simplified Chinese language and Celsius unit.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl("https://api.seniverse.com")
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                String key = "YOUR_SENIVERSE_KEY";
                String language = "zh-Hans";
                String unit = "c";
                WardRobeApi wardRobeApi = retrofit.create(WardRobeApi.class);
                Call<WeatherBean> call = wardRobeApi.getWeather(key, city, language, unit);
                // enqueue runs the request off the main thread and delivers the callbacks on it,
                // so views can be touched in onResponse.
                call.enqueue(new Callback<WeatherBean>() {
                    @Override
                    public void onResponse(@NonNull Call<WeatherBean> call, @NonNull Response<WeatherBean> response) {
                        // Rechecks that the screen still exists and the view is bound, since the
                        // response can arrive after onDestroy has unbound the views.
                        if (isCreate() && etTemperature != null && response.body() != null) {
                            WeatherBean wb = response.body();
                            List<WeatherBean.ResultsBean> temp = wb.getResults();
                            // If several results come back, the last one wins. The field shows the
                            // raw reading with ℃, while str_temperature keeps the bucket label
                            // that submit uploads; e.g. a reading of 15 shows "15℃" and stores
                            // array item 2.
                            for (WeatherBean.ResultsBean tempBean : temp) {
                                str_temperature = getTempratureArea(tempBean.getNow().getTemperature());
                                String displayTemperature = tempBean.getNow().getTemperature() + "℃";
                                etTemperature.setText(displayTemperature);
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<WeatherBean> call, @NonNull Throwable t) {
                        // Failures are only logged; the temperature field stays empty and no retry
                        // is made.
                        t.printStackTrace();
                    }
                });
            }
        }
    }

    /**
     * 根据温度取温度区间：<0、0-10、10-20、20-30、>30
     *
     * @param temperature 温度
     * @return 温度区间
     */
    public String getTempratureArea(String temperature) {
        // Maps an integer reading to one of five entries of select_temperature, which must have at
        // least five: below 0 gives item 0, 0..10 item 1, 11..20 item 2, 21..30 item 3, and above
        // 30 item 4. For example "-3" gives item 0 and "10" gives item 1. An empty input returns
        // "", and a non-integer such as "12.5" fails parsing and is returned unchanged.
        if (TextUtils.isEmpty(temperature)) {
            temperature = "";
        } else {
            String[] temperature_items = getResources().getStringArray(R.array.select_temperature);
            try {
                int temperature_int = Integer.parseInt(temperature);
                if (temperature_int < 0) {
                    temperature = temperature_items[0];
                } else if (temperature_int >= 0 && temperature_int <= 10) {
                    temperature = temperature_items[1];
                } else if (temperature_int > 10 && temperature_int <= 20) {
                    temperature = temperature_items[2];
                } else if (temperature_int > 20 && temperature_int <= 30) {
                    temperature = temperature_items[3];
                } else {
                    temperature = temperature_items[4];
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return temperature;
    }

    /**
     * Sizes the grid so all colours fit in one row: each column is 40 dp wide and the grid gets 42
     * dp per colour. For example, three colours at density 2.0 give a grid 252 px wide and 80 px
     * tall with 80 px columns.
     */
    private void setColorData(List<String> listColors) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        WardRobeColorsAdapter wardRobeColorsAdapter = new WardRobeColorsAdapter(this, listColors);
        float density = dm.density;
        int size = listColors.size();
        int gridviewWidth = (int) (size * 42 * density);
        int itemWidth = (int) (40 * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,
                itemWidth);
        gvColor.setLayoutParams(params);
        gvColor.setColumnWidth((int) (40 * density));
        gvColor.setStretchMode(GridView.NO_STRETCH);
        // One column per colour keeps every swatch on a single row, and NO_STRETCH stops the grid
        // from widening the columns.
        gvColor.setNumColumns(size);
        gvColor.setAdapter(wardRobeColorsAdapter);
        wardRobeColorsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFail(String action, String resultMsg) {
        super.onFail(action, resultMsg);
    }

    @Override
    public void onSuccess(String action, Object result) {
        // Handles only the upload action. A string result code of "200" opens the success screen
        // with the add-one message and finishes this activity. Any other code shows the server's
        // description and keeps the form open.
        if (isCreate()) {
            if (WardRobePresenter.ACTION_UPLOAD_WARDROBE.equals(action)) {
                // Converts the raw result object into the response entity through the presenter's
                // parcel helper.
                ResponseWardRobeEntity responseWardRobeEntity = wardRobePresenter.getParcel().opt(result, ResponseWardRobeEntity.class);
                if ("200".equals(responseWardRobeEntity.getResultCode())) {
                    showToastShort("新建单品成功");
                    Intent intent = new Intent(this, WardRobeSuccessActivity.class);
                    intent.putExtra(WardRobeSuccessActivity.KEY_ADD_WARDROBE_SUCCESS_CONTENT, getResources().getString(R.string.my_wardrobe_add_one));
                    startActivity(intent);
                    finish();
                } else {
                    showToastShort(responseWardRobeEntity.getResultDesc());
                }
            }
        }
    }

    public void setData() {
        // Rebuilds the category text from the intent's position and item extras, pairing them with
        // whatever top-level name classily currently holds, in the same "group  >>  item" format.
        position = getIntent().getIntExtra("position", -1);
        classilyItem = getIntent().getStringExtra("str_classily_item");
        String sb = classily +
                "  >>  " +
                classilyItem;
        etItemClassify.setText(sb);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the category picker is matched by its own result code 301. The pickers below all
        // use result code 2 and are told apart by request code. Any other combination, such as a
        // cancelled picker, changes nothing except clearing select_season.
        if (requestCode == REQUEST_CODE_CLASSILY && resultCode == RESULT_CODE_CLASSILY) {
            position = data.getIntExtra("position", -1);
            classily = data.getStringExtra("str_classily");
            classilyItem = data.getStringExtra("str_classily_item");
            String sb = classily +
                    "  >>  " +
                    classilyItem;

            etItemClassify.setText(sb);
        } else {
            // Season selections are dropped on every non-category result, before any new list is
            // read.
            if (select_season != null && select_season.size() > 0) {
                select_season.clear();
            }
            if (resultCode == 2) {
                if (requestCode == REQUEST_CODE_NORMAL) {
                    str_seasonItems = data.getStringExtra("seasonItems");
                    data.getIntExtra("checkNum", 0);
                    select_season = data.getIntegerArrayListExtra("select_season");
                    // For example, three selected indexes replace the returned text with 全年, both
                    // in the field and in str_seasonItems.
                    if (select_season.size() > 2) {//选择超过两个季节时显示全年
                        str_seasonItems = "全年";
                        etSeason.setText(str_seasonItems);
                    } else {
                        etSeason.setText(str_seasonItems);
                    }
                } else if (requestCode == REQUEST_CODE_LABEL) {
                    // The returned list replaces labelList, so submit and the next launch of the
                    // label picker see the edited labels.
                    labelList = data.getStringArrayListExtra("labelList");
                    refreshLabelData(labelList);
                } else if (requestCode == REQUEST_CODE_COLOR) {
                    colorList = data.getStringArrayListExtra("colorList");
                    setEtColorView();
                } else if (requestCode == REQUEST_CODE_TEMPERATURE) {
                    str_temperature = data.getStringExtra("temperature");

                    // An empty returned temperature leaves the field text unchanged, although
                    // str_temperature still takes the empty value.
                    if (StringUtils.isNotEmpty(str_temperature)) {
                        etTemperature.setText(str_temperature);
                    }
                }
            }
        }
    }

    /**
     * Joins labels with a full-width comma and no trailing separator, e.g. [a, b, c] becomes
     * "a，b，c"; an empty list clears the field.
     */
    public void refreshLabelData(List<String> labelList) {
        StringBuilder label = new StringBuilder();
        for (int i = 0; i < labelList.size(); i++) {
            String label_item = labelList.get(i);
            label.append(label_item);
            if (i != labelList.size() - 1) {
                label.append("，");
            }
        }
        etLabel.setText(label.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released first, then the ButterKnife bindings are dropped.
        if (wardRobePresenter != null) {
            wardRobePresenter.onDestroy();
        }
        unbinder.unbind();
    }

    /**
     * Routes every clickable row. The colour text and the colour row open the same picker with the
     * current colours. Each picker is started for a result that onActivityResult handles.
     */
    @OnClick({R.id.ll_left, R.id.et_season, R.id.ll_colors, R.id.ll_right, R.id.et_label, R.id.et_temperature, R.id.et_item_color, R.id.et_item_classify})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.et_season:
                intent = new Intent(this, WardRobeChooseSeasonActivity.class);
                intent.putIntegerArrayListExtra("select_season", (ArrayList<Integer>) select_season);
                startActivityForResult(intent, REQUEST_CODE_NORMAL);
                break;
            case R.id.et_item_classify:
                intent = new Intent(this, WardRobeCatogeryActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("str_classily", classily);
                intent.putExtra("str_classily_item", classilyItem);
                startActivityForResult(intent, REQUEST_CODE_CLASSILY);
                break;
            case R.id.et_item_color:
                intent = new Intent(this, WardRobeSelectColorActivity.class);
                intent.putStringArrayListExtra("colorList", (ArrayList<String>) colorList);
                startActivityForResult(intent, REQUEST_CODE_COLOR);
                break;
            case R.id.et_label:
                intent = new Intent(this, WardRobeLabelActivity.class);
                intent.putStringArrayListExtra("label_list", (ArrayList<String>) labelList);
                startActivityForResult(intent, REQUEST_CODE_LABEL);
                break;
            case R.id.ll_colors:
                intent = new Intent(this, WardRobeSelectColorActivity.class);
                intent.putStringArrayListExtra("colorList", (ArrayList<String>) colorList);
                startActivityForResult(intent, REQUEST_CODE_COLOR);
                break;
            case R.id.et_temperature:
                intent = new Intent(this, WardRobeChooseTemperatureActivity.class);
                intent.putExtra("temperature", str_temperature);
                startActivityForResult(intent, REQUEST_CODE_TEMPERATURE);
                break;
            case R.id.ll_right:
                // Confirm requires both the top-level category and the item; if either is missing
                // the same prompt is shown and nothing is uploaded.
                if (TextUtils.isEmpty(classily)) {
                    showToastShort("请选择分类");
                } else if (TextUtils.isEmpty(classilyItem)) {
                    showToastShort("请选择分类");
                } else {
                    submit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the upload request from the form state and hands it to the presenter; the outcome
     * returns through onSuccess under the upload action. The login info from the global handle
     * must be present, because its open id is read directly.
     */
    private void submit() {
        SignInHuaweiId userinfo = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
        if (userinfo == null) {
            showToastShort("尚未登录");
            return;
        }
        // Price is sent as raw trimmed text, so an empty field uploads an empty string.
        String price = etPrice.getText().toString().trim();
        RequestWardRobeEntity requestWardRobeEntity = new RequestWardRobeEntity();
        requestWardRobeEntity.setRecordId(recordId);//新添加一个衣柜数据id
        requestWardRobeEntity.setOpenId(userinfo.getOpenId());//用户openid
        requestWardRobeEntity.setImgURL(mThumbnailUrl);//云端存储的缩略图的图片的url
        requestWardRobeEntity.setOriginalUrl(mImgUrl);//云端存储的原图的图片的url
        requestWardRobeEntity.setLocalUrl(mImgPath);//本地图片路径
        requestWardRobeEntity.setCategory(classily);//大分类
        requestWardRobeEntity.setSecondCategory(classilyItem);//小分类
        requestWardRobeEntity.setLablesList(labelList);//标签
        requestWardRobeEntity.setPosition(selectPositon);
        requestWardRobeEntity.setBox(wardRobePresenter.getParcel().string(itemEntity.getBox()));//存储识别出了的物体框的位置坐标
        // A semicolon follows every colour, e.g. [x, y] becomes "x;y;"; an empty or null list
        // sends "".
        if (colorList != null && colorList.size() > 0) {
            StringBuilder mColorselect = new StringBuilder();
            for (int i = 0; i < colorList.size(); i++) {
                mColorselect.append(colorList.get(i)).append(";");
            }
            requestWardRobeEntity.setColor(mColorselect.toString());//识别出的颜色，用分号连接
        } else {
            requestWardRobeEntity.setColor("");
        }
        // This is the bucket label from getTempratureArea or the temperature picker, not the
        // degrees shown in the field.
        requestWardRobeEntity.setTemperature(str_temperature);//温度区间
        requestWardRobeEntity.setPrice(price);//价格
        requestWardRobeEntity.setSeason(str_seasonItems);//季节
        wardRobePresenter.uploadWardRobe(requestWardRobeEntity);
    }

    /**
     * Finds which top-level category contains classilyItem by scanning formList group by group. On
     * a match it stores the group index in position and the group name from select_classify_items
     * in classily, then writes "group  >>  item" to the field. With duplicates the last matching
     * group wins; with no match, classily stays unset and the field is left unchanged. initList
     * appends to formList, and this method runs from onCreate.
     */
    private void setEtClassilyView() {
        String fileName = "classily.json";
        classifyItems = getResources().getStringArray(R.array.select_classify_items);
        String foodJson = LocalJsonResolutionUtils.getJson(this, fileName);
        initList(foodJson);
        for (int i = 0; i < classifyItems.length; i++) {
            // formList.get(i) is indexed up to the string array's length, so classily.json must
            // hold at least as many groups as that array.
            for (int j = 0; j < formList.get(i).size(); j++) {
                if (classilyItem.equals(formList.get(i).get(j))) {
                    position = i;
                    classily = classifyItems[i];
                    String sb = classily +
                            "  >>  " +
                            classilyItem;
                    etItemClassify.setText(sb);
                }
            }
        }
    }

    /**
     * Shows either the colour grid or the plain text field: a non-empty list hides the text and
     * fills the grid, while a null or empty list shows the text field instead.
     */
    private void setEtColorView() {
        if (colorList != null && colorList.size() > 0) {
            etItemColor.setVisibility(View.GONE);
            gvColor.setVisibility(View.VISIBLE);
            setColorData(colorList);
        } else {
            etItemColor.setVisibility(View.VISIBLE);
            gvColor.setVisibility(View.GONE);
        }
    }

    /**
     * Parses {"classily":[{"classilylist":[...]}, ...]} into formList, one string list per group,
     * in file order. A malformed file is only logged, leaving formList with the groups parsed
     * before the error.
     */
    private void initList(String foodJson) {
        try {
            JSONObject json;
            JSONObject jo_inside;
            JSONArray m_jArry;
            json = new JSONObject(foodJson);
            m_jArry = json.getJSONArray("classily");
            for (int i = 0; i < m_jArry.length(); i++) {
                jo_inside = m_jArry.getJSONObject(i);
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
}
