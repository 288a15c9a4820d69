/*
 * Shows an AI clothing recognition result as a photo with selectable label boxes, plus actions for
 * wardrobe, batch upload, care, donation and shopping. onCreate reads the result entity and image
 * data from the launching Intent and builds two index-aligned lists, boxList and mDisplayBoxList,
 * from the items. It inserts a placeholder item when none came back, then loads the image through
 * a Glide target that hands those boxes to the label view once drawn. Picking a box records
 * selectPosition and a cropped bitmap before opening the product screen, downloading a remote
 * image first and continuing in onSuccess. Reward prompts are chosen from the result's tips and
 * hftips values, and isNeedBackRefresh makes back navigation report a refresh code.
 */
package com.solberia.wisecamera.ai.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.solberia.wisecamera.R;
import com.solberia.wisecamera.SweetApplication;
import com.solberia.wisecamera.ai.adapter.FunctionItemAdapter;
import com.solberia.wisecamera.ai.entity.AiResultEntity;
import com.solberia.wisecamera.ai.entity.FunctionItemEntity;
import com.solberia.wisecamera.ai.entity.ItemEntity;
import com.solberia.wisecamera.ai.entity.ReportErrorResponseEntity;
import com.solberia.wisecamera.ai.presenter.AiPresenter;
import com.solberia.wisecamera.analysis.AnalysisUtil;
import com.solberia.wisecamera.analysis.View.AnalysisService;
import com.solberia.wisecamera.care.ui.CareActivity;
import com.solberia.wisecamera.common.GlobalHandle;
import com.solberia.wisecamera.messasge.bean.PushEvent;
import com.solberia.wisecamera.shop.view.ProductActivity;
import com.solberia.wisecamera.update.presenter.DownLoadImgPresenter;
import com.solberia.wisecamera.user.ui.activity.HistoryActivity;
import com.solberia.wisecamera.util.DisplayUtil;
import com.solberia.wisecamera.util.FileUtil;
import com.solberia.wisecamera.util.ImageLoader;
import com.solberia.wisecamera.util.NoFastClickUtils;
import com.solberia.wisecamera.util.SPUtils;
import com.solberia.wisecamera.util.StringUtils;
import com.solberia.wisecamera.wardrobe.WardRobeActivity;
import com.solberia.wisecamera.wardrobe.bean.BatchUploadBean;
import com.solberia.wisecamera.wardrobe.ui.MyWardRobeActivity;
import com.solberia.wisecamera.wardrobe.ui.activity.BatchUploadActivity;
import com.solberia.wisecamera.webview.view.WebViewActivity;
import com.solberia.wisecamera.widget.FoundInfoDialog;
import com.solberia.wisecamera.widget.IdentifyResultPopWindow;
import com.solberia.wisecamera.widget.IdentifyResultWardRobePopWindow;
import com.solberia.wisecamera.widget.MenuPopWindow;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

import huawei.wisecamera.foundation.common.DisplayBoxEntity;
import huawei.wisecamera.foundation.env.FoundEnvironment;
import huawei.wisecamera.foundation.view.FoundActivity;
import huawei.wisecamera.foundation.widget.crop.edge.Rectangle;
import huawei.wisecamera.foundation.widget.label.AILabelView;
import huawei.wisecamera.foundation.widget.label.AiImageView;
import huawei.wisecamera.foundation.widget.label.OnLabelSelectListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives box selections from mAILabelView through onSelect, and presenter results through the
 * overridden onSuccess and onFail.
 */
public class IdentifyResultsNewTwoActivity extends FoundActivity implements OnLabelSelectListener {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ci_img)
    AiImageView mAiImageView;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.al_view)
    AILabelView mAILabelView;
    @BindView(R.id.ll_right)
    LinearLayout llRight;
    @BindView(R.id.batch_btn)
    FloatingActionButton batchBtn;
    @BindView(R.id.nurse_btn)
    FloatingActionButton nurseBtn;
    @BindView(R.id.addBitchGuide)
    View addBitchGuide;
    /**
     * One float box per entry of mItemList, in the same order, so a position reported by the label
     * view indexes straight back into mItemList.
     */
    List<float[]> boxList = new ArrayList<>();
    private AiPresenter mPresenter;
    private String mImgPath;
    private AiResultEntity mAientity;
    private boolean isNeedBackRefresh;
    private String mImgUrl;
    private String lotteryUrl, mThumbnailUrl;
    /**
     * Extra key under which wardrobe() passes the currently selected ItemEntity.
     */
    public static final String AI_RESULT_ITTM = "ai_result_ittm";
    /**
     * Read from the "record_id" extra with 0 as default; passed on to wardrobe, batch upload and
     * updateLocalUrl after a download.
     */
    private int recordId;
    /**
     * When true, onCreate hides the add-to-wardrobe control llRight.
     */
    private boolean flag;
    private int maxAreaPosition;
    /**
     * Index into mItemList of the last selected box; starts at 0 so the add action has a target
     * before any selection.
     */
    private int selectPosition;
    /**
     * onCreate replaces this with the entity's own item list, so a placeholder added there goes
     * into that same list object.
     */
    private List<ItemEntity> mItemList = new ArrayList<>();
    private String selectedItemStr;
    public static final int LOTTERY_CODE = 1;
    private IdentifyResultPopWindow identifyResultPopWindow;
    private IdentifyResultWardRobePopWindow identifyResultWardRobePopWindow;
    /**
     * Type and score per item, kept index-aligned with boxList because the label view receives
     * both together.
     */
    private List<DisplayBoxEntity> mDisplayBoxList = new ArrayList<>();
    private DownLoadImgPresenter mDownLoadImgPresenter;
    public static final String LOTTERY_URL = "https://app-server.example/luckDraw-canvas/index.html";
    private List<FunctionItemEntity> mFunctionList = new ArrayList<>();
    private DecimalFormat df = new DecimalFormat("######0.00");
    /**
     * Set the first time showGiveHuabiOrNot is triggered, so the guide dismissal and the wardrobe
     * popup close can show the hftips prompt at most once between them.
     */
    private boolean giveHuaBiOrNotFlagShow = false;
    /**
     * Crop of the last selected box, kept so onSuccess can hand it to the product screen once a
     * remote image has finished downloading.
     */
    private Bitmap mSelectBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identify_new_two);
        ButterKnife.bind(this);
        tvTitle.setText("识别结果");
        tvRight.setText("加入衣橱");
        // Extra keys are read exactly as the launcher spells them; a mismatch leaves the field
        // null or default.
        mAientity = getIntent().getParcelableExtra("ai_result_entiyt");
        mImgPath = getIntent().getStringExtra("image_path");
        isNeedBackRefresh = false;
        mImgUrl = getIntent().getStringExtra("image_url");
        lotteryUrl = getIntent().getStringExtra("lottery_url");
        mThumbnailUrl = getIntent().getStringExtra("thumbnail_image_url");
        flag = getIntent().getBooleanExtra("flag", false);
        recordId = getIntent().getIntExtra("record_id", 0);
        // Visibility is set before the null check below, so it applies even when the screen closes
        // at once.
        if (flag) {
            llRight.setVisibility(View.GONE);
        } else {
            llRight.setVisibility(View.VISIBLE);
        }
        // Without a result there is nothing to draw, so the screen finishes; the return is needed
        // because everything below dereferences mAientity.
        if (mAientity == null) {
            onBackPressed();
            return;
        }
        mItemList = mAientity.getItems();
        // An empty result gets one placeholder item with score 1.0 and the fixed box {0.2, 0.2,
        // 0.6, 0.6}, so the label view and the add action always have exactly one item.
        if (mItemList.size() <= 0) {
            ItemEntity itemEntity = new ItemEntity("非时尚");
            itemEntity.setScore("1.0");
            itemEntity.setDisplayScore(1.0);
            itemEntity.setType("非时尚");
            itemEntity.setDisplayBox(new float[]{0.2f, 0.2f, 0.6f, 0.6f});
            mItemList.add(itemEntity);
        }
        mPresenter = new AiPresenter(this);
        mDownLoadImgPresenter = new DownLoadImgPresenter(this);
        // Boxes are collected in item order; this order is what keeps positions from the label
        // view aligned with mItemList.
        for (ItemEntity item : mItemList) {
            boxList.add(item.getFloatBox());
        }
        if (mItemList != null && mItemList.size() > 0) {
            for (int i = 0; i < mItemList.size(); i++) {
                DisplayBoxEntity entity = new DisplayBoxEntity();
                entity.setType(mItemList.get(i).getItem());
                // A score is parsed only when present, e.g. "0.87" becomes 0.87; an empty score
                // leaves the entity's default.
                if (StringUtils.isNotEmpty(mItemList.get(i).getScore())) {
                    entity.setScore(Double.parseDouble(mItemList.get(i).getScore()));
                }
                mDisplayBoxList.add(entity);
            }
        }
        maxAreaPosition = 0;
        selectPosition = 0;
        initFunctionItem();
        // Loading is asynchronous; the label setup happens later in simpleTarget, after boxList
        // and mDisplayBoxList are already complete.
        ImageLoader.load(this, mImgPath, simpleTarget);
        // A tips value of 1 shows the lottery dialog, logs the award event and starts
        // AnalysisService with the force-upload flag set.
        if (1 == mAientity.getTips()) {
            showLotteryDialog();
            AnalysisUtil.getInstance().event("event_award_identify_everyday_success", getResources().getString(R.string.event_award_identify_acquire_success));
            Intent intent = new Intent(this, AnalysisService.class);
            intent.putExtra("isforece_upload_key", true);
            this.startService(intent);
        }
        ifcanFirstShowGiveChance(mAientity.getHftips());
    }
    /**
     * 根据 hftips 处理识别后的花币赠送提示
     * @param hftips
     */
    private void ifcanFirstShowGiveChance(String hftips){
        // Handles hftips: "0" goes to isGiveChance, "1" stores the reward value and shows the
        // reward dialog, and null, empty or any other value does nothing.
        if (!TextUtils.isEmpty(hftips)) {
            if (hftips.equals("0")) {
                isGiveChance();
            } else if (hftips.equals("1")) {
                // The stored key appends the user's openId to "Hfvalues", so each signed-in
                // account keeps its own value.
                SignInHuaweiId userinfo=GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
                if (userinfo!=null){
                    SPUtils.put(this, "Hfvalues"+userinfo.getOpenId(),""+mAientity.getHfvalues());
                }else {
                    // Without a login only the value is skipped; the reward dialog below is still
                    // built and shown.
                    showToastShort("账号未登陆，请登陆后再试！");
                }

                // Closing the dialog opens the event page in a web view, but only for a signed-in
                // user, since the query parameters come from the login info.
                GiveHowManyHuabiDialog dialog= GiveHowManyHuabiDialog.build(this, new GiveHowManyHuabiDialog.onGiveHuabiClosed() {
                    @Override
                    public void onClose() {
                        String activityUrld = "https://app-server.example/event/Distinguish-activity.html";
                        if (StringUtils.isNotEmpty(activityUrld)) {
                            Intent intent = new Intent(IdentifyResultsNewTwoActivity.this, WebViewActivity.class);
                            intent.putExtra("is_show_title", true);
                            intent.putExtra("is_show_share", true);
                            intent.putExtra("Hfvalues", mAientity.getHfvalues());
                            SignInHuaweiId signInHuaweiId = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
                            int ypid = GlobalHandle.getInstance().getPfcGlobal().yiPaiId();
                            if (signInHuaweiId != null) {
                                try {
                                    // Each parameter is URL-encoded as UTF-8 so characters such as
                                    // & or = inside a value cannot split the query string.
                                    activityUrld += "?openId=" +
                                            URLEncoder.encode(signInHuaweiId.getOpenId(), "UTF-8") +
                                            "&ypid=" + ypid + "&uid=" +
                                            URLEncoder.encode(signInHuaweiId.getUid(), "UTF-8") +
                                            "&imei=" +
                                            URLEncoder.encode(SweetApplication.CONTEXT.getImei(), "UTF-8") +
                                            "&androidId=" +
                                            URLEncoder.encode(SweetApplication.CONTEXT.getAndroidId(), "UTF-8") +
                                            "&channel=" + URLEncoder.encode(FoundEnvironment.getChanal(), "UTF-8") +
                                            "&access_token=" + URLEncoder.encode(signInHuaweiId.getAccessToken(), "UTF-8");
                                    intent.putExtra("url_rote", activityUrld);
                                    startActivity(intent);
                                } catch (UnsupportedEncodingException e) {
                                    // On an encoding failure the trace is printed and the page is
                                    // not opened.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
                // Html.fromHtml turns the <br> into a line break and embeds the reward value in
                // the title.
                dialog.setTitle(Html.fromHtml(" 恭喜您完成初次识别<br>获得" + mAientity.getHfvalues() + "花币"));
                dialog.show();
            } else if (hftips.equals("2")) {
            }
        }
    }

    /**
     * 有抽奖地址时上报事件，并按需弹出抽奖框
     */
    private void isGiveChance() {
        // Does nothing without a lottery URL; otherwise logs the event, posts a PushEvent with
        // code 11 on the default EventBus, and starts a force-upload AnalysisService.
        if (StringUtils.isNotEmpty(lotteryUrl)) {
            AnalysisUtil.getInstance().event("event_award_identify_success", getResources().getString(R.string.event_award_identify_success));
            EventBus.getDefault().post(new PushEvent("", 11, ""));
            Intent intent = new Intent(this, AnalysisService.class);
            intent.putExtra("isforece_upload_key", true);
            this.startService(intent);
        }
    }
    private void showGiveHuabiOrNot(String hftips){
        // "1" shows GiveHuaFenDialog and "2" shows HuaBiRunOutDialog, and closing either one calls
        // isGiveChance; null, empty, "0" or any other value shows nothing.
        if (!TextUtils.isEmpty(hftips) && !hftips.equals("0")) {
            if (hftips.equals("1")) {
                GiveHuaFenDialog temp=GiveHuaFenDialog.build(this, new GiveHuaFenDialog.onGiveHuabiClosed() {
                    @Override
                    public void onClose() {
                        isGiveChance();
                    }
                });
                temp.show();
            } else if (hftips.equals("2")) {
                HuaBiRunOutDialog temp=HuaBiRunOutDialog.build(this, new HuaBiRunOutDialog.onGiveHuabiClosed() {
                    @Override
                    public void onClose() {
                        isGiveChance();
                    }
                });
                temp.show();
            }
        }
    }
    /**
     * Builds shop, care and donate entries in that order and adds them to a local adapter;
     * mFunctionList is appended to, so each call adds three more entries.
     */
    public void initFunctionItem() {
        FunctionItemAdapter mAdapter = new FunctionItemAdapter(this);
        FunctionItemEntity shopItem = new FunctionItemEntity(getResources().getString(R.string.identify_service_shop), R.drawable.shop_icon);
        FunctionItemEntity nurseItem = new FunctionItemEntity(getResources().getString(R.string.identify_service_nurse), R.drawable.nurse_icon);
        FunctionItemEntity donateItem = new FunctionItemEntity(getResources().getString(R.string.identify_service_donate), R.drawable.donate_icon);
        mFunctionList.add(shopItem);
        mFunctionList.add(nurseItem);
        mFunctionList.add(donateItem);
        mAdapter.addDatas(mFunctionList);
    }

    private void initPopWindow() {
        // Both popups are built only while the global showIdentifyResult check is false; otherwise
        // the flow goes straight to the hftips prompt.
        if (!GlobalHandle.getInstance().getPfcGlobal().showIdentifyResult()) {
            identifyResultWardRobePopWindow = new IdentifyResultWardRobePopWindow(this, new IdentifyResultWardRobePopWindow.OnCloseSelectListener() {
                @Override
                public void onClose() {
                    // Closing the wardrobe popup is one of the two triggers for the hftips prompt;
                    // the flag keeps the second trigger from repeating it.
                    if (!giveHuaBiOrNotFlagShow){
                        giveHuaBiOrNotFlagShow = true;
                        showGiveHuabiOrNot(mAientity.getHftips());
                    }
                }
            });
            identifyResultPopWindow = new IdentifyResultPopWindow(this, new IdentifyResultPopWindow.OnCloseSelectListener() {
                @Override
                public void onClose() {
                    // Marking the result popup before showing the wardrobe popup tells the delayed
                    // task below that the wardrobe popup is already up.
                    identifyResultPopWindow.setflag(true);
                    showWordRobePopWindow();
                }
            });
            // After 4000 ms the result popup is closed, and the wardrobe popup is shown only if
            // the close listener has not already shown it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    identifyResultPopWindow.OnClose();
                    if (!identifyResultPopWindow.flag()) {
                        showWordRobePopWindow();
                    }
                }
            }, 4000);
        } else {
            showGiveHuabiOrNot(mAientity.getHftips());
        }
    }

    private void showWordRobePopWindow() {
        // Sets the global identify-result flag that initPopWindow checks before building these
        // popups.
        GlobalHandle.getInstance().getPfcGlobal().setIdentifyResult(true);
        identifyResultWardRobePopWindow.showAtLocation(tvRight, Gravity.BOTTOM, 0, 0);
        // The wardrobe popup closes itself after 3000 ms; its close listener then triggers the
        // hftips prompt if it has not yet appeared.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                identifyResultWardRobePopWindow.onClose();
            }
        }, 3000);
    }

    /**
     * Glide target for the main image: it sets the drawable, then after 500 ms registers this
     * activity as the selection listener and passes the boxes, the image's bitmap rect and the
     * display entries to the label view.
     */
    SimpleTarget<GlideDrawable> simpleTarget = new SimpleTarget<GlideDrawable>() {

        @Override
        public void onResourceReady(GlideDrawable resource, final GlideAnimation glideAnimation) {
            mAiImageView.setImageDrawable(resource);
            mAiImageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAILabelView.setSelectListener(IdentifyResultsNewTwoActivity.this);
                    // Boxes cannot be selected before this runs, because the listener is
                    // registered here together with the boxes.
                    mAILabelView.refreshRectangleList(boxList, mAiImageView.getBitmapRect(), mDisplayBoxList);
                }
            }, 500);
        }
    };

    /**
     * 衣橱
     */
    public void wardrobe() {
        // Logs the add event and starts AnalysisService before opening the wardrobe editor.
        AnalysisUtil.getInstance().event("event_wardrobe_add", getResources().getString(R.string.event_wardrobe_add));
        Intent intentService = new Intent(this, AnalysisService.class);
        this.startService(intentService);
        Intent intent = new Intent(this, WardRobeActivity.class);
        intent.putExtra("image_path", mImgPath);
        intent.putExtra("image_url", mImgUrl);
        intent.putExtra("thumbnail_image_url", mThumbnailUrl);
        intent.putExtra("record_id", recordId);
        intent.putExtra("record_positon", selectPosition);
        // getItemByPosition falls back to a placeholder item if selectPosition lies outside the
        // list.
        intent.putExtra(AI_RESULT_ITTM, getItemByPosition(selectPosition));
        startActivity(intent);
    }

    /**
     * 批量上传
     */
    public void goTobatch() {
        AnalysisUtil.getInstance().event("event_wardrobe_add", getResources().getString(R.string.event_wardrobe_add));
        Intent intentService = new Intent(this, AnalysisService.class);
        this.startService(intentService);
        Intent intent = new Intent(this, BatchUploadActivity.class);
        // Batch upload receives the whole item list, not just the selected item.
        BatchUploadBean bean = new BatchUploadBean(mImgPath, mThumbnailUrl, mItemList, mImgUrl);
        intent.putExtra("batchBean", bean);
        intent.putExtra("recordId", recordId);
        startActivity(intent);
    }

    /**
     * 捐衣
     */
    public void donate() {
        // Opens the donation page in a web view with the title shown and sharing turned off.
        AnalysisUtil.getInstance().event("event_donation_in", getResources().getString(R.string.event_donation_in));
        String donateUrl = "https://donate-partner.example/brand/orderadd-open.php";
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("is_show_title", true);
        intent.putExtra("is_show_share", false);
        intent.putExtra("share_title", getResources().getString(R.string.identify_service_donate));
        intent.putExtra("url_rote", donateUrl);
        startActivity(intent);
    }

    /**
     * 商品
     *
     * @param imgPath
     * @param bitmap
     */
    public void gotoProductActivity(String imgPath, Bitmap bitmap) {
        Intent intent = new Intent(this, ProductActivity.class);
        intent.putExtra("search_imgpath", imgPath);
        intent.putExtra("search_imgpurl", mImgUrl);
        // The crop is converted to bytes and stored on the application object, not sent as an
        // extra; a null bitmap leaves any previously stored array in place.
        if (bitmap != null) {
            byte[] bitmapByteArray = FileUtil.bmpToByteArray(bitmap, true);
            SweetApplication.setPicShotByteArray(bitmapByteArray);
        }
        startActivity(intent);
    }

    public ItemEntity getItemByPosition(int position) {
        // Out-of-range or null-list lookups return a new placeholder item that is not added to the
        // list; e.g. with 3 items, position 3 gets a fresh placeholder, so changes made to it are
        // not kept.
        return (mItemList != null && position >= 0 && position < mItemList.size()) ? mItemList.get(position) : new ItemEntity("非时尚");
    }

    /**
     * 衣服护理
     */
    public void nurse() {
        // Logs the care event and starts AnalysisService before opening the care screen.
        AnalysisUtil.getInstance().event("event_wash_in", getResources().getString(R.string.event_wash_in));
        Intent intentService = new Intent(this, AnalysisService.class);
        this.startService(intentService);
        Intent intent = new Intent(this, CareActivity.class);
        startActivity(intent);
    }

    @Override
    public void onSuccess(String path, Object obj) {
        // Results that arrive once the base class reports the activity is no longer created are
        // dropped, so no dialogs or navigation start.
        if (!isCreate()) {
            return;
        }
        // Merges the first item of a re-recognition into the selected item field by field; only
        // non-empty fields overwrite, so a partial response keeps the older values.
        if ("action_ai_recognition_cut_img".equals(path)) {
            AiResultEntity entity = mPresenter.getParcel().opt(obj, AiResultEntity.class);
            ItemEntity itemEntity = getItemByPosition(selectPosition);
            if (entity != null && entity.getItems().size() > 0) {
                ItemEntity currentItem = entity.getItems().get(0);
                if (!TextUtils.isEmpty(currentItem.getItem())) {
                    itemEntity.setItem(currentItem.getItem());
                }
                if (!TextUtils.isEmpty(currentItem.getLogo())) itemEntity.setLogo(currentItem.getLogo());
                if (currentItem.getTextures().size() > 0) itemEntity.setTextures(currentItem.getTextures());
                // Colors, percentages and hex codes are replaced together, and only when all three
                // are non-empty, which keeps the three lists the same length and aligned.
                if (currentItem.getColors().size() > 0 && currentItem.getColorpercent().size() > 0 && currentItem.getColorshex().size() > 0) {
                    itemEntity.setColors(currentItem.getColors());
                    itemEntity.setColorpercent(currentItem.getColorpercent());
                    itemEntity.setColorshex(currentItem.getColorshex());
                }
                if (currentItem.getLabels().size() > 0) itemEntity.setLabels(currentItem.getLabels());
            }
        } else if ("action_report_error".equals(path)) {
            ReportErrorResponseEntity errorResponseEntity = mPresenter.getParcel().opt(obj, ReportErrorResponseEntity.class);
            // Only a resultCode of "200" counts as a successful error report; any other code or an
            // unparsed response shows the failure toast.
            if (errorResponseEntity != null && "200".equals(errorResponseEntity.getResultCode())) {
                FoundInfoDialog dialog = FoundInfoDialog.build(this);
                dialog.setTitle(getResources().getString(R.string.reminder_info));
                dialog.setMessage(getResources().getString(R.string.reminder_content_info));
                dialog.show();

            } else {
                showToastShort("纠错失败，请稍后重试");
            }
        } else if ("action_download_img".equals(path)) {
            // A download replaces mImgPath with the local file, saves it against recordId, and
            // marks the screen so going back asks the caller to refresh.
            isNeedBackRefresh = true;
            mImgPath = (String) obj;
            mPresenter.updateLocalUrl(mImgPath, recordId);
            // Continues the selection started in onSelect, using the crop saved there.
            gotoProductActivity(mImgPath, mSelectBitmap);
            return;
        }
    }

    @Override
    public void onFail(String path, String message) {
        if (!isCreate()) {
            return;
        }
        // Failures of the re-recognition request are dropped silently; all other failures go to
        // the base class handler.
        if ("action_ai_recognition_cut_img".equals(path)) {
            return;
        }
        super.onFail(path, message);
    }

    /**
     * Estimates label row width as 10dp of padding plus, for each label, its character count times
     * 12sp plus 20dp. With a scale of 1, labels "ab" and "cde" give 10 + (24 + 20) + (36 + 20) =
     * 110 px.
     */
    public int getLabelDispalyWidth(List<String> list) {
        int measureWidth = DisplayUtil.dip2px(this, 10);
        for (String label : list) {
            measureWidth = measureWidth + (label.length() * DisplayUtil.sp2px(this, 12)) + DisplayUtil.dip2px(this, 20);
        }
        return measureWidth;
    }

    @OnClick({R.id.batch_btn, R.id.nurse_btn, R.id.ll_left, R.id.ll_right,R.id.addBitchGuide})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.addBitchGuide:
                // Hides the guide and, if the prompt has not appeared yet, shows the hftips
                // prompt.
                addBitchGuide.setVisibility(View.GONE);
                if (!giveHuaBiOrNotFlagShow){
                    giveHuaBiOrNotFlagShow = true;
                    showGiveHuabiOrNot(mAientity.getHftips());
                }
                break;
            case R.id.batch_btn:
                // Debounced through NoFastClickUtils, and opens the user's wardrobe only when
                // someone is signed in; otherwise the tap does nothing.
                if (!NoFastClickUtils.isFastClick()) {
                    SignInHuaweiId signInHuaweiId = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
                    if (signInHuaweiId != null) {
                        AnalysisUtil.getInstance().event("event_wardrobe_in", getResources().getString(R.string.event_wardrobe_in));
                        Intent intentService = new Intent(this, AnalysisService.class);
                        this.startService(intentService);
                        startActivity(new Intent(this, MyWardRobeActivity.class));
                    }
                }
                break;
            case R.id.nurse_btn:
                nurse();
                break;
            case R.id.ll_left:
                onBackPressed();
                break;
            case R.id.ll_right:
                // With exactly one item, including the placeholder, the item is added directly;
                // with more items the menu lets the user choose between single add and batch
                // upload.
                if (mItemList != null && mItemList.size() == 1) {
                    wardrobe();
                } else {
                    showMenuPopwindow();
                }
                break;
        }
    }

    public void showMenuPopwindow() {
        MenuPopWindow menuPopwindow = new MenuPopWindow(this, new MenuPopWindow.OnMenuSelectListener() {
            @Override
            public void onSelect(int menu) {
                // Menu value 1 adds the selected item and 2 starts batch upload; any other value
                // is ignored.
                switch (menu) {
                    case 1:
                        wardrobe();
                        break;
                    case 2:
                        goTobatch();
                        break;
                }
            }
        });
        // The menu is anchored to the same llRight control that opens it.
        menuPopwindow.showAtLocation(llRight, Gravity.TOP, 0, 0);
    }

    /**
     * 抽奖弹窗
     */
    private void showLotteryDialog() {
        // Skip only dismisses; the lottery action opens the lottery page for a signed-in user, and
        // the dialog is dismissed either way.
        final LotteryDialog lotteryDialog = new LotteryDialog(this);
        lotteryDialog.setSkipOnclickListener(new LotteryDialog.onSkipOnclickListener() {
            @Override
            public void onSkipClick() {
                lotteryDialog.dismiss();
            }
        });
        lotteryDialog.setLotteryOnclickListener(new LotteryDialog.onLotteryOnclickListener() {
            @Override
            public void onLotteryClick() {
                Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                intent.putExtra("is_show_title", true);
                SignInHuaweiId signInHuaweiId = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
                int ypid = GlobalHandle.getInstance().getPfcGlobal().yiPaiId();
                if (signInHuaweiId != null) {
                    try {
                        // The parameters match the event page URL above, each encoded as UTF-8 so
                        // a value cannot break the query string.
                        String activityUrld = LOTTERY_URL + "?openId=" + URLEncoder.encode(signInHuaweiId.getOpenId(), "UTF-8") + "&ypid=" + ypid + "&uid=" + URLEncoder.encode(signInHuaweiId.getUid(), "UTF-8") + "&imei=" + URLEncoder.encode(SweetApplication.CONTEXT.getImei(), "UTF-8") + "&androidId=" + URLEncoder.encode(SweetApplication.CONTEXT.getAndroidId(), "UTF-8") + "&channel=" + URLEncoder.encode(FoundEnvironment.getChanal(), "UTF-8") + "&access_token=" + URLEncoder.encode(signInHuaweiId.getAccessToken(), "UTF-8");
                        intent.putExtra("url_rote", activityUrld);
                        startActivity(intent);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                lotteryDialog.dismiss();
            }
        });
        lotteryDialog.show();
    }

    @Override
    public void onBackPressed() {
        // A refresh result is set only after a downloaded image has replaced the path; otherwise
        // the activity finishes with no explicit result.
        if (isNeedBackRefresh) {
            Intent resultIntent = new Intent();
            setResult(HistoryActivity.REFRESH_CODE, resultIntent);
        }
        finish();
    }

    @Override
    public void onSelect(int position, Rectangle rectangle, DisplayBoxEntity displayBoxEntity) {
        // selectPosition and the crop are updated before any navigation, so wardrobe() and the
        // later onSuccess both use this selection.
        selectPosition = position;
        Bitmap bitmap = mAiImageView.getCroppedImage(rectangle);
        mSelectBitmap = bitmap;
        AnalysisUtil.getInstance().event("event_shopping_in", getResources().getString(R.string.event_shopping_in));
        Intent intentService = new Intent(this, AnalysisService.class);
        this.startService(intentService);
        if (!TextUtils.isEmpty(mImgPath)) {
            // Any path containing "http" is treated as remote: it is downloaded first, and the
            // product screen opens from onSuccess; a local path opens it directly. An empty path
            // stops after logging the event.
            if (mImgPath.contains("http")) {
                mDownLoadImgPresenter.downloadImg(mImgPath, FileUtil.getCameraImageFolder(), FileUtil.getReloadImageFileName());
            } else {
                gotoProductActivity(mImgPath, bitmap);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The presenters are null when onCreate returned early for a missing result, which is why
        // each one is checked before it is released.
        if (mPresenter != null) mPresenter.onDestroy();
        if (mDownLoadImgPresenter != null) mDownLoadImgPresenter.onDestroy();
        super.onDestroy();
    }
}
