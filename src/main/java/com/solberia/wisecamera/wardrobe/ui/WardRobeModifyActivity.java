/*
 * Edits one saved wardrobe item: the item arrives as a parcelable extra, its values fill the form,
 * and its recognition-history record is requested so the picture can be shown. Category, labels,
 * colors, temperature and price are each changed on a separate picker screen started for a result.
 * Every launch carries the current edits along, and onActivityResult writes the returned values
 * back into the fields. Tapping the picture opens the stored recognition result, and coming back
 * from it reloads the history. Saving checks both category levels and sends one update request;
 * both network replies arrive in onSuccess, told apart by their action string.
 */
package com.solberia.wisecamera.wardrobe.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.ai.entity.AiResultEntity;
import com.solberia.wisecamera.ai.entity.ItemEntity;
import com.solberia.wisecamera.ai.presenter.AiPresenter;
import com.solberia.wisecamera.ai.view.IdentifyResultsNewActivity;
import com.solberia.wisecamera.common.GlobalHandle;
import com.solberia.wisecamera.user.bean.HistoryBean;
import com.solberia.wisecamera.user.bean.HistoryDetailBean;
import com.solberia.wisecamera.util.FileUtil;
import com.solberia.wisecamera.util.ImageLoader;
import com.solberia.wisecamera.util.StringUtils;
import com.solberia.wisecamera.wardrobe.adapter.WardRobeColorsAdapter;
import com.solberia.wisecamera.wardrobe.bean.WardRobeEntity;
import com.solberia.wisecamera.wardrobe.bean.request.RequestWardRobeEntity;
import com.solberia.wisecamera.wardrobe.bean.response.ResponseWardRobeEntity;
import com.solberia.wisecamera.wardrobe.presenter.WardRobePresenter;
import com.solberia.wisecamera.wardrobe.ui.activity.WardRobeCatogeryActivity;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

import huawei.wisecamera.foundation.log.FoundLog;
import huawei.wisecamera.foundation.view.FoundActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WardRobeModifyActivity extends FoundActivity {
    /**
     * Request codes for the picker screens. Apart from the category screen, which replies with
     * RESULT_CODE_CLASSILY, the pickers are matched in onActivityResult only when the result code
     * is 2. REQUEST_CODE_NORMAL also serves as the season request code and as the base of this
     * screen's own result codes: 101 after a successful save and 102 when leaving through ll_left.
     */
    public static final int REQUEST_CODE_NORMAL = 100;
    public static final int REQUEST_CODE_LABEL = 200;
    public static final int REQUEST_CODE_CLASSILY = 300;
    public static final int RESULT_CODE_CLASSILY = 301;
    public static final int REQUEST_CODE_COLOR = 400;
    public static final int REQUEST_CODE_TEMPERATURE = 500;
    public static final int REQUEST_CODE_PRICE = 600;
    /**
     * Extra key, set to true only when the category screen is launched.
     */
    public static final String IS_EDIT = "IS_EDIT";

    @BindView(R.id.ll_price)
    LinearLayout llPrice;
    @BindView(R.id.iv_item)
    ImageView ivItem;
    @BindView(R.id.et_item_classify)
    EditText etItemClassify;
    @BindView(R.id.et_label)
    EditText etLabel;
    @BindView(R.id.gv_colors)
    GridView gvColor;
    @BindView(R.id.et_temperature)
    EditText etTemperature;
    @BindView(R.id.et_price)
    EditText etPrice;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_btn)
    TextView tvBtn;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.et_season)
    EditText etSeason;
    @BindView(R.id.rl_pic)
    RelativeLayout rlPic;

    /**
     * Image locations start as the entity's values and are replaced by any non-empty value from
     * the history reply.
     */
    private String mImgUrl;
    private String originalUrl;
    private String localUrl;
    private String str_seasonItems;

    private String[] classifyItems;
    /**
     * Selected season indices; only replaced or filled by the season result or setSeasonData.
     */
    private List<Integer> select_season = new ArrayList<>();
    private List<String> selectSeasonList = new ArrayList<>();
    private String classily;
    private String classilyItem;
    private ItemEntity selectItemEntity;
    private List<String> labelList = new ArrayList<>();
    private List<String> colorList = new ArrayList<>();
    /**
     * Index of the chosen category in R.array.select_classify_items, or -1 while no entry has
     * matched; passed on to the category screen.
     */
    private int position = -1;
    private String str_temperature;
    private String str_price;
    private List<String> imgUrlList = new ArrayList<>();
    private WardRobeEntity wardRobeEntity;
    private Unbinder unbinder;
    private WardRobePresenter wardRobePresenter;
    /**
     * Always greater than zero once onCreate gets past its guard; used to request and re-request
     * the history record.
     */
    private int recordId;
    private AiPresenter aiPresenter;
    /**
     * Stays null until the history reply arrives, and tapping the picture does nothing while it is
     * null.
     */
    private HistoryBean mHistoryBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wordrobe_modify);
        unbinder = ButterKnife.bind(this);
        wardRobePresenter = new WardRobePresenter(this);
        aiPresenter = new AiPresenter(this);
        tvTitle.setText("单品信息");
        // An entity that is missing or has no positive record id ends the screen with a toast
        // before any field or request depends on it.
        wardRobeEntity = getIntent().getParcelableExtra("wardRobeEntity");
        if (wardRobeEntity == null || wardRobeEntity.getRecordId() <= 0) {
            showToastShort("单品信息异常，请删除重新录入");
            finish();
            return;
        }
        mImgUrl = wardRobeEntity.getImgURL();
        originalUrl = wardRobeEntity.getOriginalUrl();
        localUrl = wardRobeEntity.getLocalUrl();
        str_seasonItems = wardRobeEntity.getSeason();
        str_temperature = wardRobeEntity.getTemperature();
        str_price = wardRobeEntity.getPrice();
        classily = wardRobeEntity.getCategory();
        recordId = wardRobeEntity.getRecordId();
        //通过识别历史接口获取到

        aiPresenter.getHistoryById(recordId);


        String colorStr = wardRobeEntity.getColor();
        if (!StringUtils.isNotEmpty(colorStr)) {
        } else {
            // Colors are stored as one ';'-joined string, e.g. "red; blue;" becomes "red;blue;"
            // and then ["red","blue"], because split drops the trailing empty piece. Arrays.asList
            // yields a fixed-size list, which is why the click handlers copy it into a real
            // ArrayList before casting.
            colorList = Arrays.asList(colorStr.replace(" ", "").split(";"));
            setColorData(colorList);
        }
        // Joins labels with a full-width comma and no trailing separator, e.g. [a,b,c] gives
        // "a，b，c"; refreshLabelData builds the same format after a label result.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < wardRobeEntity.getLablesList().size(); i++) {
            builder.append(wardRobeEntity.getLablesList().get(i));
            if (i != wardRobeEntity.getLablesList().size() - 1) {
                builder.append("，");
            }
        }

        etLabel.setText(builder.toString());
        labelList.addAll(wardRobeEntity.getLablesList());
        // setData also reads the second-level category from the entity, so the category field is
        // filled only when a first-level category exists.
        if (StringUtils.isNotEmpty(classily)) {
            setData(classily);
        }
        if (StringUtils.isNotEmpty(str_temperature)) {
            etTemperature.setText(str_temperature);
        }
        if (StringUtils.isNotEmpty(str_price)) {
            etPrice.setText(str_price);
        }
    }

    /**
     * Sizes the grid to fit every swatch in one row without stretching. Width is 42 dp per color
     * and height is 40 dp, converted to pixels by screen density. For example, with 3 colors at
     * density 2.0 the grid is 252 px wide and 80 px high, with 80 px columns.
     */
    private void setColorData(List<String> listColors) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        WardRobeColorsAdapter wardRobeColorsAdapter = new WardRobeColorsAdapter(this, listColors);//通过适配器填充整个列表
        float density = dm.density;
        float gridviewWidth = 42 * listColors.size() * (density);
        int gridviewHeight = (int) (40 * density);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams
                ((int) gridviewWidth, gridviewHeight);
        gvColor.setLayoutParams(lp2); // 调整整个gridView的宽度。单位是像素值。
        gvColor.setColumnWidth(gridviewHeight); // 调整列表距离（item的大小）
        gvColor.setStretchMode(GridView.NO_STRETCH); // 禁用拉伸。不会拉伸item。
        gvColor.setNumColumns(listColors.size()); // 列数
        gvColor.setAdapter(wardRobeColorsAdapter);
        wardRobeColorsAdapter.notifyDataSetChanged();

    }

    @Override
    public void onFinish(String url) {
        // Runs when a request completes and hides the soft keyboard using etTemperature's window.
        super.onFinish(url);
        hideInput(etTemperature);
    }

    @Override
    public void onFail(String url, String errMessage) {
        // Replies that arrive when isCreate() is false are ignored.
        if (!isCreate())
            return;
        super.onFail(url, errMessage);
    }

    @Override
    public void onSuccess(String url, Object entity) {
        if (!isCreate())
            return;
        // Reply to the save request from submit(). The result code is compared as the string
        // "200"; any other code shows the server's description, and the screen stays open for
        // another try.
        if (WardRobePresenter.ACTION_UPLOAD_WARDROBE.equals(url)) {
            ResponseWardRobeEntity responseWardRobeEntity = wardRobePresenter.getParcel()
                    .opt(entity, ResponseWardRobeEntity.class);
            if ("200".equals(responseWardRobeEntity.getResultCode())) {//成功
                showToastShort("修改单品成功");
                Intent intent = new Intent();
                // Returns REQUEST_CODE_NORMAL + 1, i.e. 101, so the caller can tell a saved edit
                // from the 102 sent by ll_left.
                setResult(REQUEST_CODE_NORMAL + 1, intent);
                finish();
            } else {
                showToastShort(responseWardRobeEntity.getResultDesc());
            }
            hideInput(etTemperature);
        } else if (AiPresenter.ACTION_HISTORYBYID.equals(url)) {
            HistoryDetailBean historyDetailBean = aiPresenter.getParcel().opt(entity, HistoryDetailBean.class);
            // Each history URL replaces the current one only when non-empty, so values taken from
            // the entity survive blanks in the reply.
            if (historyDetailBean != null && historyDetailBean.getRecognizeHisEntry() != null) {
                mHistoryBean = historyDetailBean.getRecognizeHisEntry();
                if (!TextUtils.isEmpty(mHistoryBean.getThumbnailUrl())) {
                    mImgUrl = mHistoryBean.getThumbnailUrl();
                }
                if (!TextUtils.isEmpty(mHistoryBean.getImageUrl())) {
                    originalUrl = mHistoryBean.getImageUrl();
                }
                if (!TextUtils.isEmpty(mHistoryBean.getLocalUrl())) {
                    localUrl = mHistoryBean.getLocalUrl();
                }

                // Prefers the local file when FileUtil reports it exists, otherwise the thumbnail
                // URL.
                String imgUrl = FileUtil.isImageExit(localUrl) ? localUrl : mImgUrl;

                // The entity's box string is parsed into floats; when that gives an array, the
                // image is drawn with the box, otherwise it is loaded plain.
                float[] boxes = aiPresenter.getParcel().object(wardRobeEntity.getBox(), float[].class);
                if (boxes != null) {
                    ImageLoader.loadBoxImg(this, imgUrl, ivItem, boxes);
                } else {
                    ImageLoader.load(this, imgUrl, ivItem);
                }

            }

        }
    }

    /**
     * Finds the index of the given first-level category in the resource array; with duplicates the
     * last match wins, and with no match position keeps its earlier value. It then shows "first
     * >>  second" in the category field, taking the second level from the entity.
     */
    public void setData(String str_classily) {
        classifyItems = getResources().getStringArray(R.array.select_classify_items);
        if (StringUtils.isNotEmpty(str_classily)) {
            for (int i = 0; i < classifyItems.length; i++) {
                if (str_classily.equals(classifyItems[i])) {
                    position = i;
                }
            }
        }
        classilyItem = wardRobeEntity.getSecondCategory();
        String label = classily + "  >>  " + classilyItem;
        etItemClassify.setText(label);
    }

    /**
     * Turns a stored season string into indices: the year-round literal selects indices 0 to 2,
     * otherwise each full-width-comma-separated name is matched against
     * R.array.select_season_items, e.g. a string naming seasons at array positions 0 and 2 yields
     * [0,2].
     */
    private void setSeasonData(String str_seasonItems) {
        if ("全年".equals(str_seasonItems)) {
            for (int seasonPosition = 0; seasonPosition < 3; seasonPosition++) {
                select_season.add(seasonPosition);
            }
        } else {
            final String[] seasonItems = getResources().getStringArray(R.array.select_season_items);
            selectSeasonList = Arrays.asList(str_seasonItems.replace(" ", "").split("，"));
            for (int j = 0; j < selectSeasonList.size(); j++) {
                for (int x = 0; x < seasonItems.length; x++) {
                    if (selectSeasonList.get(j).equals(seasonItems[x])) {
                        select_season.add(x);
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The category screen answers with its own result code, so this branch is checked before
        // the generic result code 2.
        if ((REQUEST_CODE_CLASSILY == requestCode) && (RESULT_CODE_CLASSILY == resultCode)) {
            position = data.getIntExtra("position", -1);
            classily = data.getStringExtra("str_classily");
            classilyItem = data.getStringExtra("str_classily_item");
            String label = classily + "  >>  " + classilyItem;
            etItemClassify.setText(label);
        } else if (requestCode == 1001 && resultCode == 1002) {
            aiPresenter.getHistoryById(recordId);
        } else if (resultCode == 2) {
            if (REQUEST_CODE_NORMAL == requestCode) {
                if (null != select_season && select_season.size() > 0) {
                    select_season.clear();
                }
                str_seasonItems = data.getStringExtra("seasonItems");
                data.getIntExtra("checkNum", 0);
                select_season = data.getIntegerArrayListExtra("select_season");
                // More than two selected seasons are shown as the year-round literal instead of
                // the returned list.
                if (select_season.size() > 2) {//全年
                    str_seasonItems = "全年";
                    etSeason.setText(str_seasonItems);
                } else {
                    etSeason.setText(str_seasonItems);
                }
            } else if (REQUEST_CODE_LABEL == requestCode) {
                // The returned list replaces the local one and is what submit() later sends.
                labelList = data.getStringArrayListExtra("labelList");
                FoundLog.d("WardRobeActivity select labelList size " + labelList.size());
                refreshLabelData(labelList);
            } else if (REQUEST_CODE_COLOR == requestCode) {
                colorList = data.getStringArrayListExtra("colorList");
                FoundLog.d("WardRobeActivity select colorList size " + colorList.size());
                // Rebuilds the grid because the column count and width depend on the number of
                // colors.
                setColorData(colorList);
            } else if (REQUEST_CODE_TEMPERATURE == requestCode) {
                str_temperature = data.getStringExtra("temperature");
                if (StringUtils.isNotEmpty(str_temperature)) {
                    etTemperature.setText(str_temperature);
                }
            } else if (REQUEST_CODE_PRICE == requestCode) {
                str_price = data.getStringExtra("price");
                if (StringUtils.isNotEmpty(str_price)) {
                    etPrice.setText(str_price);
                } else {
                    etPrice.setText("");
                }
            }
        }
    }

    /**
     * Uses the same full-width comma format as onCreate so labels look the same before and after
     * editing.
     */
    public void refreshLabelData(List<String> labelList) {
        StringBuilder labelItems = new StringBuilder();
        for (int i = 0; i < labelList.size(); i++) {
            labelItems.append(labelList.get(i));
            if (i != labelList.size() - 1) {
                labelItems.append("，");
            }
        }
        etLabel.setText(labelItems.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both presenters are released here; unbind comes last and clears the bound views.
        if (wardRobePresenter != null) {
            wardRobePresenter.onDestroy();
        }
        if (aiPresenter != null)
            aiPresenter.onDestroy();
        unbinder.unbind();
    }

    @OnClick({R.id.ll_left, R.id.ll_right, R.id.iv_item, R.id.et_item_classify, R.id.ll_colors, R.id.et_label, R.id.et_price, R.id.et_temperature,
            R.id.rl_pic})
    public void onViewClicked(View view) {
        // The picker cases share one pattern: they snapshot the typed price, copy colorList into a
        // real ArrayList so the cast for putStringArrayListExtra holds, and send the full current
        // state so the picker can carry it along.
        switch (view.getId()) {
            case R.id.ll_left:
                setResult(REQUEST_CODE_NORMAL + 2);
                finish();
                break;
            case R.id.et_item_classify://分类
                str_price = etPrice.getText().toString().trim();
                // Without this copy, a list built by Arrays.asList in onCreate would fail the
                // ArrayList cast below with ClassCastException.
                colorList = new ArrayList<>(colorList);
                Intent intent = new Intent(this, WardRobeCatogeryActivity.class);
                intent.putExtra("position", position);
                intent.putExtra(IS_EDIT, true);
                intent.putExtra("id", wardRobeEntity.getId());
                intent.putExtra("str_classily", classily);
                intent.putExtra("str_classily_item", classilyItem);
                intent.putStringArrayListExtra("colorList", (ArrayList<String>) colorList);
                intent.putStringArrayListExtra("label_list", (ArrayList<String>) labelList);
                intent.putExtra("temperature", str_temperature);
                intent.putExtra("price", str_price);
                startActivityForResult(intent, REQUEST_CODE_CLASSILY);
                break;
            case R.id.ll_right://保存
                // Saving needs both category levels; either empty blocks submit with the same
                // toast.
                if (TextUtils.isEmpty(classily)) {
                    showToastShort("请选择分类");
                } else if (TextUtils.isEmpty(classilyItem)) {
                    showToastShort("请选择分类");
                } else {
                    submit();
                }
                break;
            case R.id.et_label://标签
                str_price = etPrice.getText().toString().trim();
                colorList = new ArrayList<>(colorList);
                Intent labelIntent = new Intent(this, WardRobeLabelActivity.class);
                labelIntent.putExtra("flag", true);
                labelIntent.putExtra("id", wardRobeEntity.getId());
                labelIntent.putExtra("str_classily", classily);
                labelIntent.putExtra("str_classily_item", classilyItem);
                labelIntent.putStringArrayListExtra("colorList", (ArrayList<String>) colorList);
                labelIntent.putStringArrayListExtra("label_list", (ArrayList<String>) labelList);
                labelIntent.putExtra("temperature", str_temperature);
                labelIntent.putExtra("price", str_price);
                startActivityForResult(labelIntent, REQUEST_CODE_LABEL);

                break;
            case R.id.ll_colors://颜色
                str_price = etPrice.getText().toString().trim();
                colorList = new ArrayList<>(colorList);
                Intent colorsIntent = new Intent(this, WardRobeSelectColorActivity.class);
                colorsIntent.putExtra("flag", true);
                colorsIntent.putExtra("id", wardRobeEntity.getId());
                colorsIntent.putExtra("str_classily", classily);
                colorsIntent.putExtra("str_classily_item", classilyItem);
                colorsIntent.putStringArrayListExtra("colorList", (ArrayList<String>) colorList);
                colorsIntent.putStringArrayListExtra("label_list", (ArrayList<String>) labelList);
                colorsIntent.putExtra("temperature", str_temperature);
                colorsIntent.putExtra("price", str_price);
                startActivityForResult(colorsIntent, REQUEST_CODE_COLOR);
                break;
            case R.id.et_temperature://适合温度
                str_price = etPrice.getText().toString().trim();
                colorList = new ArrayList<>(colorList);
                Intent seasonIntent = new Intent(this, WardRobeChooseTemperatureActivity.class);
                seasonIntent.putExtra("flag", true);
                seasonIntent.putExtra("id", wardRobeEntity.getId());
                seasonIntent.putExtra("str_classily", classily);
                seasonIntent.putExtra("str_classily_item", classilyItem);
                seasonIntent.putStringArrayListExtra("colorList", (ArrayList<String>) colorList);
                seasonIntent.putStringArrayListExtra("label_list", (ArrayList<String>) labelList);
                seasonIntent.putExtra("temperature", str_temperature);
                seasonIntent.putExtra("price", str_price);
                startActivityForResult(seasonIntent, REQUEST_CODE_TEMPERATURE);
                break;
            case R.id.et_price://购买价格
                str_price = etPrice.getText().toString().trim();
                colorList = new ArrayList<>(colorList);
                Intent priceIntent = new Intent(this, WordRobePriceActivity.class);
                priceIntent.putExtra("flag", true);
                priceIntent.putExtra("id", wardRobeEntity.getId());
                priceIntent.putExtra("str_classily", classily);
                priceIntent.putExtra("str_classily_item", classilyItem);
                priceIntent.putStringArrayListExtra("colorList", (ArrayList<String>) colorList);
                priceIntent.putStringArrayListExtra("label_list", (ArrayList<String>) labelList);
                priceIntent.putExtra("temperature", str_temperature);
                priceIntent.putExtra("price", str_price);
                startActivityForResult(priceIntent, REQUEST_CODE_PRICE);

                break;
            case R.id.rl_pic:
                if (mHistoryBean != null && !TextUtils.isEmpty(mHistoryBean.getRecInfo())) {
                    // Recognition info is stored as a string and parsed back into the result
                    // entity. An item position saved on the entity wins; otherwise the item is
                    // looked up by the index of classilyItem within the result's type. When an
                    // item is found, the result is narrowed to that one item; otherwise all items
                    // are kept.
                    AiResultEntity aiResultEntity = aiPresenter.getParcel().object(mHistoryBean.getRecInfo(), AiResultEntity.class);
                    ItemEntity itemEntity = null;
                    if (wardRobeEntity.getPosition() != -1) {
                        itemEntity = aiResultEntity.getItems().get(wardRobeEntity.getPosition());
                    } else {
                        if (aiResultEntity.getType().contains(classilyItem)) {
                            int typeIndex = aiResultEntity.getType().indexOf(classilyItem);
                            itemEntity = aiResultEntity.getItems().get(typeIndex);
                        }
                    }
                    if (itemEntity != null) {
                        aiResultEntity.getItems().clear();
                        aiResultEntity.getItems().add(itemEntity);
                    }
                    aiResultEntity.setImgUrl(mHistoryBean.getThumbnailUrl());
                    // Both image fields of the result get the thumbnail URL, while the full image
                    // URL travels separately in image_url.
                    aiResultEntity.setOriginalUrl(mHistoryBean.getThumbnailUrl());
                    aiResultEntity.setRecordId(mHistoryBean.getId());
                    Intent intent2 = new Intent(this, IdentifyResultsNewActivity.class);
                    intent2.putExtra("ai_result_entiyt", aiResultEntity);
                    intent2.putExtra("classilyItem", classilyItem);
                    intent2.putExtra("flag", true);
                    // Like the displayed picture, prefers the local file when it exists and
                    // otherwise uses the remote image URL.
                    intent2.putExtra("image_path", FileUtil.isImageExit(mHistoryBean.getLocalUrl()) ? mHistoryBean.getLocalUrl() : mHistoryBean.getImageUrl());
                    intent2.putExtra("record_id", mHistoryBean.getId());
                    intent2.putExtra("image_url", mHistoryBean.getImageUrl());
                    intent2.putExtra("thumbnail_image_url", mHistoryBean.getThumbnailUrl());
                    // The 1002 reply from this launch is handled in onActivityResult and reloads
                    // the history.
                    startActivityForResult(intent2, 1001);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 提交
     */
    private void submit() {
        // The open id comes from the global login info, which must already hold a signed-in
        // account when saving.
        SignInHuaweiId userinfo = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
        if (userinfo == null) {
            showToastShort("尚未登录");
            return;
        }
        // Price is read from the field at save time, while temperature comes from the last picker
        // result or the entity.
        str_price = etPrice.getText().toString().trim();
        RequestWardRobeEntity requestWardRobeEntity = new RequestWardRobeEntity();
        requestWardRobeEntity.setId(wardRobeEntity.getId());
        requestWardRobeEntity.setOpenId(userinfo.getOpenId());
        requestWardRobeEntity.setCategory(classily);
        requestWardRobeEntity.setSecondCategory(classilyItem);
        requestWardRobeEntity.setLablesList(labelList);
        // Colors are joined with a trailing ';', e.g. [red, blue] gives "red;blue;", the form
        // onCreate splits; an empty or null list is sent as "".
        if (colorList != null && colorList.size() > 0) {
            StringBuilder mColorselect = new StringBuilder();
            for (int colorIndex = 0; colorIndex < colorList.size(); colorIndex++) {
                mColorselect.append(colorList.get(colorIndex)).append(";");
            }
            requestWardRobeEntity.setColor(mColorselect.toString());
        } else {
            requestWardRobeEntity.setColor("");
        }
        requestWardRobeEntity.setTemperature(str_temperature);
        requestWardRobeEntity.setPrice(str_price);
        // The reply arrives in onSuccess under action_upload_wardrobe, which closes the screen on
        // success.
        wardRobePresenter.uploadWardRobe(requestWardRobeEntity);
    }
}
