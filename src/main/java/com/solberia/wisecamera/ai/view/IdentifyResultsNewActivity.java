/*
 * Shows a recognition result passed in through the launching Intent: the photo with one box per
 * recognised item, and a bottom drawer with the selected item's name, logo, colours, textures and
 * labels. onCreate reads the extras, fills boxList from the items and starts loading the photo;
 * when it arrives simpleTarget draws the boxes, and a tap on a box (onSelect) changes
 * selectPosition and redraws the drawer through refreshSelectItem. Dragging the drawer scales the
 * photo through move and rejust. The function row and the right-hand button open shopping, care,
 * donation, wardrobe and batch upload screens, while hftips and tips from the result decide which
 * reward and lottery dialogs appear. Presenter answers come back through onSuccess and onFail,
 * keyed by action path strings.
 */
package com.solberia.wisecamera.ai.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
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
import com.solberia.wisecamera.album.adapter.BaseRecyclerAdapter;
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
import com.solberia.wisecamera.util.SPUtils;
import com.solberia.wisecamera.util.StringUtils;
import com.solberia.wisecamera.wardrobe.WardRobeActivity;
import com.solberia.wisecamera.wardrobe.bean.BatchUploadBean;
import com.solberia.wisecamera.wardrobe.ui.activity.BatchUploadActivity;
import com.solberia.wisecamera.webview.view.WebViewActivity;
import com.solberia.wisecamera.widget.BottomDrawerLayout;
import com.solberia.wisecamera.widget.BottomDrawerListener;
import com.solberia.wisecamera.widget.FoundInfoDialog;
import com.solberia.wisecamera.widget.IdentifyResultPopWindow;
import com.solberia.wisecamera.widget.IdentifyResultWardRobePopWindow;
import com.solberia.wisecamera.widget.MenuPopWindow;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

import huawei.wisecamera.foundation.env.FoundEnvironment;
import huawei.wisecamera.foundation.log.FoundLog;
import huawei.wisecamera.foundation.view.FoudEditDialogListener;
import huawei.wisecamera.foundation.view.FoundActivity;
import huawei.wisecamera.foundation.view.FoundEditDialog;
import huawei.wisecamera.foundation.widget.LabelsView;
import huawei.wisecamera.foundation.widget.crop.CropImageView;
import huawei.wisecamera.foundation.widget.crop.listener.OnSelectListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements OnSelectListener to receive box taps from ciImg and BottomDrawerListener to receive
 * drag progress from bdlGroup; onCreate registers both.
 */
public class IdentifyResultsNewActivity extends FoundActivity implements OnSelectListener, BottomDrawerListener {

    public static final int LOTTERY_CODE = 0x01;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.ci_img)
    CropImageView ciImg;
    @BindView(R.id.hs_color)
    HorizontalScrollView hsColor;
    @BindView(R.id.hs_texture)
    HorizontalScrollView hsTexture;
    @BindView(R.id.hs_style)
    HorizontalScrollView hsStyle;
    @BindView(R.id.tv_item)
    TextView tvItem;
    @BindView(R.id.tv_logo)
    TextView tvLogo;
    @BindView(R.id.tv_logo_reminder)
    TextView tvLogoReminder;
    @BindView(R.id.tv_color_reminder)
    TextView tvColorReminder;
    @BindView(R.id.tv_texture_reminder)
    TextView tvTextureReminder;
    @BindView(R.id.tv_style_reminder)
    TextView tvStyleReminder;
    @BindView(R.id.lv_color)
    LabelsView lvColor;
    @BindView(R.id.lv_texture)
    LabelsView lvTexture;
    @BindView(R.id.lv_style)
    LabelsView lvStyle;
    @BindView(R.id.rv_data)
    RecyclerView rvData;
    @BindView(R.id.bdl_group)
    BottomDrawerLayout bdlGroup;
    @BindView(R.id.ll_right)
    LinearLayout llRight;
    @BindView(R.id.goShopGuide)
    View goShopGuide;
    @BindView(R.id.addBitchGuide)
    View addBitchGuide;

    /**
     * Holds one float array per entry of mItemList, in the same order, so a box index reported by
     * ciImg is also an index into mItemList; it is filled once in onCreate, before the photo
     * loads.
     */
    List<float[]> boxList = new ArrayList<>();
    /**
     * Intent extra key under which wardrobe() passes the selected ItemEntity.
     */
    public static final String AI_RESULT_ITTM = "ai_result_ittm";
    /**
     * Index of the item the drawer shows. It starts at 0 and changes in onSelect, and wardrobe,
     * error reporting and the cut-image result all read it.
     */
    private int selectPosition;
    private String mImgPath;
    private String mImgUrl;
    private AiPresenter mPresenter;
    private List<FunctionItemEntity> mFunctionList = new ArrayList<>();
    /**
     * Formats with two decimals and at least one integer digit, e.g. 87.654 becomes 87.65 and 0.5
     * becomes 0.50.
     */
    private DecimalFormat df = new DecimalFormat("######0.00");
    private String selectedItemStr;
    private int recordId;
    private List<ItemEntity> mItemList;
    /**
     * Set once the remote photo has been downloaded and the record updated; onBackPressed then
     * returns HistoryActivity.REFRESH_CODE.
     */
    private boolean isNeedBackRefresh;
    /**
     * Index handed to ciImg when the boxes are drawn and read by getCurrentItemEntity; this class
     * only ever sets it to 0.
     */
    private int maxAreaPosition;
    private DownLoadImgPresenter mDownLoadImgPresenter;
    private String mThumbnailUrl;
    /**
     * When true, the add-to-wardrobe area llRight is hidden.
     */
    private boolean flag;
    private IdentifyResultPopWindow identifyResultPopWindow;
    private IdentifyResultWardRobePopWindow identifyResultWardRobePopWindow;
    private AiResultEntity mAientity;
    /**
     * An empty value makes isGiveChance and the lottery button do nothing.
     */
    private String lotteryUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identify_new);
        // Binding has to follow setContentView, because ButterKnife looks up the annotated views
        // in the inflated layout.
        ButterKnife.bind(this);
        mTvTitle.setText("识别结果");
        tvRight.setText("加入衣橱");
        // These extra keys must match what the launching screen writes; record_id defaults to 0
        // when absent.
        mAientity = getIntent().getParcelableExtra("ai_result_entiyt");
        mImgPath = getIntent().getStringExtra("image_path");
        isNeedBackRefresh = false;
        mImgUrl = getIntent().getStringExtra("image_url");
        lotteryUrl = getIntent().getStringExtra("lottery_url");
        mThumbnailUrl = getIntent().getStringExtra("thumbnail_image_url");
        flag = getIntent().getBooleanExtra("flag", false);
        recordId = getIntent().getIntExtra("record_id", 0);
        if (flag) {
            llRight.setVisibility(View.GONE);
        } else {
            llRight.setVisibility(View.VISIBLE);
        }

        // With no result there is nothing to show. onBackPressed finishes the activity, and since
        // isNeedBackRefresh is still false no result code is set.
        if(mAientity == null){
            onBackPressed();
            return;
        }
        // An empty item list gets one placeholder item with score 1 and a box from 0.1 to 0.8 on
        // each axis, so the list has an entry at index 0 for the code below and for box drawing.
        if (mAientity.getItems().size() <= 0) {
            ItemEntity itemEntity = new ItemEntity("非时尚");
            // Score "1" makes refreshItemData show the name without a similarity percentage.
            itemEntity.setScore("1");
            List<String> box = new ArrayList<>();
            box.add("0.1");
            box.add("0.1");
            box.add("0.8");
            box.add("0.8");
            itemEntity.setBox(box);
            mAientity.getItems().add(itemEntity);
        }


        // Both presenters report back through onSuccess and onFail, which tell requests apart by
        // path.
        mPresenter = new AiPresenter(this);
        mDownLoadImgPresenter = new DownLoadImgPresenter(this);
        ciImg.setSelectListener(this);
        ciImg.disEnableMove();
        mItemList = mAientity.getItems();
        // Boxes are collected before ImageLoader.load starts, so simpleTarget finds them when the
        // photo arrives.
        for (ItemEntity item : mItemList) {
            boxList.add(item.getFloatBox());
        }
        // The drawn boxes and the drawer both start on the first item.
        maxAreaPosition = 0;
        selectPosition = maxAreaPosition;
        // The drawer contents are filled before the delayed openDrawer runs 500 ms later.
        initItemLaout();
        initFunctionItem();
        ImageLoader.load(this, mImgPath, simpleTarget);
        bdlGroup.setDrawerListener(this);
        bdlGroup.postDelayed(new Runnable() {
            @Override
            public void run() {
                bdlGroup.openDrawer();
            }
        }, 500);
        // Shows the one-time guide overlays unless they have already been shown.
        initPopWindow2();
        // Picks the first reward dialog from hftips.
        ifcanFirstShowGiveChance(mAientity.getHftips());
    }

    /**
     * Acts on hftips. "0" goes straight to the lottery check, and "1" stores Hfvalues for the
     * signed-in account and shows a reward dialog. "2", null, empty or any other value shows
     * nothing here.
     */
    private void ifcanFirstShowGiveChance(String hftips) {
        if (!TextUtils.isEmpty(hftips)) {
            if (hftips.equals("0")) {
                isGiveChance();
            } else if (hftips.equals("1")) {

                SignInHuaweiId userinfo = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
                if (userinfo != null) {
                    // The key includes the account's openId, so each account keeps its own stored
                    // value.
                    SPUtils.put(this, "Hfvalues" + userinfo.getOpenId(), "" + mAientity.getHfvalues());
                } else {
                    // Without a signed-in account only a short message appears; the dialog below
                    // still opens.
                    showToastShort("账号未登陆，请登陆后再试！");
                }

                GiveHowManyHuabiDialog dialog = GiveHowManyHuabiDialog.build(this, new GiveHowManyHuabiDialog.onGiveHuabiClosed() {

                    @Override
                    public void onClose() {

                        // The page opens only after the dialog closes and only for a signed-in
                        // account; account and device identifiers are added as URL-encoded query
                        // parameters.
                        String activityUrld = "https://campaign.example/activity/Distinguish-activity.html";
                        if (StringUtils.isNotEmpty(activityUrld)) {
                            Intent intent = new Intent(IdentifyResultsNewActivity.this, WebViewActivity.class);
                            intent.putExtra("is_show_title", true);
                            intent.putExtra("is_show_share", true);
                            intent.putExtra("Hfvalues", mAientity.getHfvalues());
                            SignInHuaweiId signInHuaweiId = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
                            int ypid = GlobalHandle.getInstance().getPfcGlobal().yiPaiId();
                            if (signInHuaweiId != null) {
                                try {
                                    // Java always supports UTF-8, so the catch only prints the
                                    // trace; if it ever ran, no page would open.
                                    String url = activityUrld + "?openId=" + URLEncoder.encode(signInHuaweiId.getOpenId(), "UTF-8") + "&ypid=" + ypid + "&uid=" + URLEncoder.encode(signInHuaweiId.getUid(), "UTF-8") + "&imei=" + URLEncoder.encode(SweetApplication.CONTEXT.getImei(), "UTF-8") + "&androidId=" + URLEncoder.encode(SweetApplication.CONTEXT.getAndroidId(), "UTF-8") + "&channel=" +
                                            URLEncoder.encode(FoundEnvironment.getChanal(), "UTF-8") + "&access_token=" + URLEncoder.encode(signInHuaweiId.getAccessToken(), "UTF-8");
                                    intent.putExtra("url_rote", url);
                                    startActivity(intent);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
                // Html.fromHtml turns the br tag into a line break, and the title includes the
                // Hfvalues amount.
                dialog.setTitle(Html.fromHtml(" 恭喜您完成初次识别<br>" + "获得" + mAientity.getHfvalues() + "花币"));
                dialog.show();
            } else if (hftips.equals("2")) {
            }

        }
    }

    /**
     * Runs only when a lottery URL was passed in. It records the analytics event, posts a
     * PushEvent on the default EventBus, shows the lottery dialog when tips equals 1, and starts
     * AnalysisService with the isforece_upload_key extra set.
     */
    private void isGiveChance() {
        if (StringUtils.isNotEmpty(lotteryUrl)) {
            AnalysisUtil.getInstance().event("event_award_identify_success", getResources().getString(R.string.event_award_identify_success));
            EventBus.getDefault().post(new PushEvent("", 11, ""));
            if (1 == mAientity.getTips()) {
                showLotteryDialog();
            }
            Intent intent = new Intent(this, AnalysisService.class);
            intent.putExtra("isforece_upload_key", true);
            startService(intent);
        }
    }

    /**
     * Second reward step. "1" and "2" show different dialogs, and closing either one leads to
     * isGiveChance; "0", null, empty and other values show nothing.
     */
    private void showGiveHuabiOrNot(String hftips) {
        if (!TextUtils.isEmpty(hftips)) {
            if (hftips.equals("0")) {

            } else if (hftips.equals("1")) {
                GiveHuaFenDialog temp = GiveHuaFenDialog.build(this, new GiveHuaFenDialog.onGiveHuabiClosed() {
                    @Override
                    public void onClose() {
                        isGiveChance();
                    }
                });
                temp.show();
            } else if (hftips.equals("2")) {
                HuaBiRunOutDialog temp = HuaBiRunOutDialog.build(this, new HuaBiRunOutDialog.onGiveHuabiClosed() {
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
     * Reads maxAreaPosition, which stays 0, so this returns the first item rather than the one
     * currently selected.
     */
    public ItemEntity getCurrentItemEntity() {
        return getItemByPosition(maxAreaPosition);
    }

    /**
     * A null list or an out-of-range position gives a new placeholder entity that is not stored in
     * mItemList, so changes made to it only affect what is displayed.
     */
    public ItemEntity getItemByPosition(int position) {
        if (mItemList != null && position >= 0 && position < mItemList.size()) {
            return mItemList.get(position);
        }
        return new ItemEntity("非时尚");
    }

    //获取第一次的
    public void initItemLaout() {
        // Fills every drawer section from the first item, running the same steps refreshSelectItem
        // later runs for a chosen item.
        ItemEntity itemEntity = getCurrentItemEntity();
        refreshItemData(itemEntity);
        refreshLogoData(itemEntity);
        refreshColorData(itemEntity.getColors(), itemEntity.getColorpercent());
        refreshTextureData(itemEntity.getTextures());
        refreshStyleData(itemEntity.getLabels());
    }


    /**
     * The order of the three entries fixes the click mapping in initRecycleView: 0 shop, 1 nurse,
     * 2 donate. mFunctionList is appended to and never cleared, so a second call would duplicate
     * the entries.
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
        initRecycleView(mAdapter);
    }

    private void initRecycleView(BaseRecyclerAdapter adapter) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Object>() {
            @Override
            public void onItemClick(int position, Object data) {
                // Dispatch goes by list position, not by entry, so reordering mFunctionList means
                // changing these cases too.
                switch (position) {
                    case 0://购买
                        buy();
                        break;
                    case 1://帮打理
                        nurse();
                        break;
                    case 2://捐赠
                        donate();
                        break;
                }

            }
        });
        rvData.setLayoutManager(linearLayoutManager);
        rvData.setAdapter(adapter);

    }

    /**
     * Guards showGiveHuabiOrNot so the reward dialog opens at most once per activity instance,
     * whichever path reaches it first.
     */
    private boolean giveHuaBiOrNotFlagShow = false;

    /**
     * Popup version of the first-run guide. When the guide has not been shown, the result popup
     * appears after 1 s and is closed at 4 s. Closing it, by the user or by the timer, opens the
     * wardrobe popup unless the user already closed it, and closing the wardrobe popup leads once
     * to showGiveHuabiOrNot. When the guide was already shown, the reward step runs at once.
     */
    private void initPopWindow() {
        if (!GlobalHandle.getInstance().getPfcGlobal().showIdentifyResult()) {
            identifyResultWardRobePopWindow = new IdentifyResultWardRobePopWindow(this, new IdentifyResultWardRobePopWindow.OnCloseSelectListener() {

                @Override
                public void onClose() {
                    if (!giveHuaBiOrNotFlagShow) {

                        giveHuaBiOrNotFlagShow = true;

                        showGiveHuabiOrNot(mAientity.getHftips());
                    }

                }
            });

            identifyResultPopWindow = new IdentifyResultPopWindow(this, new IdentifyResultPopWindow.OnCloseSelectListener() {
                @Override
                public void onClose() {
                    // Marks the popup as closed by the user, so the 4 s timer does not open the
                    // wardrobe popup a second time.
                    identifyResultPopWindow.setflag(true);
                    showWordRobePopWindow();
                }
            });
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    identifyResultPopWindow.showAtLocation(rvData, Gravity.BOTTOM, 0, 0);
                }
            }, 1000);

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

    /**
     * Overlay version of the first-run guide, called from onCreate. goShopGuide shows from 1 s to
     * 4 s; then the flag is persisted and addBitchGuide shows until 7 s. When the flag is already
     * set, nothing is shown.
     */
    private void initPopWindow2() {
        if (!GlobalHandle.getInstance().getPfcGlobal().showIdentifyResult()) {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    goShopGuide.setVisibility(View.VISIBLE);
                }
            }, 1000);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    goShopGuide.setVisibility(View.GONE);
                    // The flag is persisted only when the second overlay appears, so leaving
                    // before 4 s means the guide runs again next time.
                    GlobalHandle.getInstance().getPfcGlobal().setIdentifyResult(true);
                    addBitchGuide.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addBitchGuide.setVisibility(View.GONE);

                        }
                    }, 3000);
                }
            }, 4000);
        }
    }


    /**
     * Persists the guide flag, shows the popup and closes it after 3 s.
     * identifyResultWardRobePopWindow is assigned only in initPopWindow, so that must run first.
     */
    private void showWordRobePopWindow() {
        GlobalHandle.getInstance().getPfcGlobal().setIdentifyResult(true);
        identifyResultWardRobePopWindow.showAtLocation(tvRight, Gravity.BOTTOM, 0, 0);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                identifyResultWardRobePopWindow.onClose();
            }
        }, 3000);
    }

    /**
     * 添加衣橱
     */
    public void wardrobe() {
        // Sends the selected item (selectPosition) and the record data to WardRobeActivity, with
        // the item under AI_RESULT_ITTM.
        AnalysisUtil.getInstance().event("event_wardrobe_add", getResources().getString(R.string.event_wardrobe_add));
        Intent intent = new Intent(this, WardRobeActivity.class);
        intent.putExtra("image_path", mImgPath);
        intent.putExtra("image_url", mImgUrl);
        intent.putExtra("thumbnail_image_url", mThumbnailUrl);
        intent.putExtra("record_id", recordId);
        intent.putExtra("record_positon", selectPosition);
        intent.putExtra(AI_RESULT_ITTM, getItemByPosition(selectPosition));
        startActivity(intent);
    }

    /**
     * 批量上传
     */
    public void goTobatch() {
        // Logs the same analytics event as wardrobe, but passes every item through a
        // BatchUploadBean, so the batch screen gets all boxes of this photo instead of only the
        // selected one.
        AnalysisUtil.getInstance().event("event_wardrobe_add", getResources().getString(R.string.event_wardrobe_add));
        Intent intent = new Intent(this, BatchUploadActivity.class);
        BatchUploadBean bean = new BatchUploadBean(mImgPath, mThumbnailUrl, mItemList, mImgUrl);
        intent.putExtra("batchBean", bean);
        intent.putExtra("recordId", recordId);
        startActivity(intent);
    }

    /**
     * 捐赠
     */
    public void donate() {
        AnalysisUtil.getInstance().event("event_donation_in", getResources().getString(R.string.event_donation_in));
        // Opens the donation page in WebViewActivity with the title shown and sharing turned off.
        String donateUrl = "https://donate.example/brand/orderadd-open.php";
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("is_show_title", true);
        intent.putExtra("is_show_share", false);
        intent.putExtra("share_title", getResources().getString(R.string.identify_service_donate));
        intent.putExtra("url_rote", donateUrl);
        startActivity(intent);
    }

    /**
     * 购买
     */
    public void buy() {
        AnalysisUtil.getInstance().event("event_shopping_in", getResources().getString(R.string.event_shopping_in));
        // A path containing "http" is downloaded first and continues in onSuccess under
        // action_download_img. A local path goes straight to the product screen, and an empty or
        // null path does nothing.
        if (!TextUtils.isEmpty(mImgPath)) {
            if (mImgPath.contains("http")) {
                mDownLoadImgPresenter.downloadImg(mImgPath, FileUtil.getCameraImageFolder(), FileUtil.getReloadImageFileName());
            } else {
                gotoProductActivity(mImgPath);
            }
        }

    }

    public void gotoProductActivity(String imgPath) {
        Intent intent = new Intent(this, ProductActivity.class);
        intent.putExtra("search_imgpath", imgPath);
        intent.putExtra("search_imgpurl", mImgUrl);

        // The cropped bitmap goes to the product screen through SweetApplication, not the Intent;
        // when ciImg returns null, only the path and URL are passed.
        Bitmap temp = ciImg.getCroppedImageReal();
        if (temp != null) {
            byte[] bitmapByteArray = FileUtil.bmpToByteArray(temp, true);
            SweetApplication.setPicShotByteArray(bitmapByteArray);
        }
        startActivity(intent);
    }

    /**
     * 帮打理
     */
    public void nurse() {
        AnalysisUtil.getInstance().event("event_wash_in", getResources().getString(R.string.event_wash_in));
        Intent intent = new Intent(this, CareActivity.class);
        startActivity(intent);
    }

    @Override
    public void onSuccess(String path, Object obj) {
        // Answers are handled only while isCreate() reports true.
        if (isCreate()) {
            if ("action_ai_recognition_cut_img".equals(path)) {
                AiResultEntity entity = mPresenter.getParcel().opt(obj, AiResultEntity.class);
                // Merges the first item of the response into the selected item field by field,
                // keeping the old value wherever the response field is empty.
                ItemEntity itemEntity = getItemByPosition(selectPosition);
                if (entity != null && entity.getItems().size() > 0) {
                    ItemEntity currentItem = entity.getItems().get(0);
                    if (!TextUtils.isEmpty(currentItem.getItem())) {
                        itemEntity.setItem(currentItem.getItem());
                    }
                    if (!TextUtils.isEmpty(currentItem.getLogo())) {
                        itemEntity.setLogo(currentItem.getLogo());
                    }
                    if (currentItem.getTextures().size() > 0) {
                        itemEntity.setTextures(currentItem.getTextures());
                    }
                    // Colours, percentages and hex values are replaced only together, so the three
                    // lists stay index-aligned for refreshColorData.
                    if (currentItem.getColors().size() > 0 && currentItem.getColorpercent().size() > 0 && currentItem.getColorshex().size() > 0) {
                        itemEntity.setColors(currentItem.getColors());
                        itemEntity.setColorpercent(currentItem.getColorpercent());
                        itemEntity.setColorshex(currentItem.getColorshex());
                    }
                    if (currentItem.getLabels().size() > 0) {
                        itemEntity.setLabels(currentItem.getLabels());
                    }
                }
                // Runs even when the response had no items, so the drawer reopens either way.
                refreshSelectItem(itemEntity);
            } else if ("action_report_error".equals(path)) {
                ReportErrorResponseEntity errorResponseEntity =
                        mPresenter.getParcel().opt(obj, ReportErrorResponseEntity.class);
                // Only resultCode "200" counts as success; a null entity or any other code shows
                // the failure message.
                if (errorResponseEntity != null && "200".equals(errorResponseEntity.getResultCode())) {
                    FoundInfoDialog dialog = FoundInfoDialog.build(this);
                    dialog.setTitle(getResources().getString(R.string.reminder_info));
                    dialog.setMessage(getResources().getString(R.string.reminder_content_info));
                    dialog.show();
                } else {
                    showToastShort("纠错失败，请稍后重试");
                }

            } else if ("action_download_img".equals(path)) {
                // The record now points to the downloaded local file, so the history list needs a
                // refresh when this screen closes.
                isNeedBackRefresh = true;
                mImgPath = (String) obj;
                mPresenter.updateLocalUrl(mImgPath, recordId);
                gotoProductActivity(mImgPath);
            }
        }
    }

    @Override
    public void onFail(String path, String message) {
        if (isCreate()) {
            if ("action_ai_recognition_cut_img".equals(path)) {
                // When a cut-image request fails, the drawer is refreshed with the item's existing
                // data.
                ItemEntity itemEntity = mItemList.get(selectPosition);

                refreshSelectItem(itemEntity);
            } else {
                super.onFail(path, message);
            }
        }
    }

    /**
     * Shows the item name, plus a similarity figure when the score is not "1". For example, score
     * "0.8765" gives 87.65, and the text becomes the name, two spaces, the label, a colon and
     * 87.65%. A null or empty score leaves the text blank, and a non-numeric score makes
     * parseDouble throw.
     */
    public void refreshItemData(ItemEntity entity) {
        selectedItemStr = entity.getItem();
        String defaultItemStr = "";
        if ("1".equals(entity.getScore())) {
            defaultItemStr = entity.getItem();
        } else if (!TextUtils.isEmpty(entity.getScore())) {
            double similarity = Double.parseDouble(entity.getScore());
            defaultItemStr = entity.getItem() + "  " + "相似度" + ":" + df.format(similarity * 100) + "%";
        }
        tvItem.setText(defaultItemStr);
    }

    public void refreshLabelData(ItemEntity itemEntity) {
        refreshColorData(itemEntity.getColors(), itemEntity.getColorpercent());
        refreshTextureData(itemEntity.getTextures());
        refreshStyleData(itemEntity.getLabels());
    }

    public void refreshLogoData(ItemEntity entity) {
        if (TextUtils.isEmpty(entity.getLogo())) {
            tvLogoReminder.setVisibility(View.GONE);
            tvLogo.setVisibility(View.GONE);
        } else {
            tvLogoReminder.setVisibility(View.VISIBLE);
            tvLogo.setVisibility(View.VISIBLE);
            tvLogo.setText(entity.getLogo());
        }
    }

    /**
     * If either list is null or empty, the whole colour section is hidden. Otherwise entries are
     * paired by index up to the shorter list: colours [a, b, c] with percentages ["0.6", "0.3"]
     * give "a 60.00%" and "b 30.00%".
     */
    public void refreshColorData(List<String> colorList, List<String> colorPercent) {

        if (colorList == null
                || colorList.size() == 0
                || colorPercent == null
                || colorPercent.size() == 0) {
            hsColor.setVisibility(View.GONE);
            lvColor.setVisibility(View.GONE);
            tvColorReminder.setVisibility(View.GONE);
        } else {
            hsColor.setVisibility(View.VISIBLE);
            lvColor.setVisibility(View.VISIBLE);
            tvColorReminder.setVisibility(View.VISIBLE);
            int size = Math.min(colorList.size(), colorPercent.size());

            List<String> colors = new ArrayList<>(size);

            for (int i = 0; i < size; i++) {
                double percent = Double.parseDouble(colorPercent.get(i));
                String color = colorList.get(i) + " " + df.format(percent * 100) + "%";
                colors.add(color);
            }
            // The width is set explicitly from the character-count estimate before the labels are
            // assigned.
            int measureWidth = getLabelDispalyWidth(colors);
            ViewGroup.LayoutParams layoutParams = lvColor.getLayoutParams();
            layoutParams.width = measureWidth;
            lvColor.setLayoutParams(layoutParams);
            lvColor.setLabels(colors);
        }

    }

    /**
     * A null or empty list hides the texture section; otherwise the strings are shown as given.
     */
    public void refreshTextureData(List<String> textureList) {

        if (textureList == null || textureList.size() == 0) {
            hsTexture.setVisibility(View.GONE);
            lvTexture.setVisibility(View.GONE);
            tvTextureReminder.setVisibility(View.GONE);
        } else {
            hsTexture.setVisibility(View.VISIBLE);
            lvTexture.setVisibility(View.VISIBLE);
            tvTextureReminder.setVisibility(View.VISIBLE);
            int measureWidth = getLabelDispalyWidth(textureList);
            ViewGroup.LayoutParams layoutParams = lvTexture.getLayoutParams();
            layoutParams.width = measureWidth;
            lvTexture.setLayoutParams(layoutParams);
            lvTexture.setLabels(textureList);
        }

    }

    /**
     * Same rule as textures: a null or empty list hides the style section.
     */
    public void refreshStyleData(List<String> styleList) {

        if (styleList == null || styleList.size() == 0) {
            hsStyle.setVisibility(View.GONE);
            lvStyle.setVisibility(View.GONE);
            tvStyleReminder.setVisibility(View.GONE);
        } else {
            hsStyle.setVisibility(View.VISIBLE);
            lvStyle.setVisibility(View.VISIBLE);
            tvStyleReminder.setVisibility(View.VISIBLE);
            int measureWidth = getLabelDispalyWidth(styleList);
            ViewGroup.LayoutParams layoutParams = lvStyle.getLayoutParams();
            layoutParams.width = measureWidth;
            lvStyle.setLayoutParams(layoutParams);
            lvStyle.setLabels(styleList);
        }

    }

    /**
     * Estimates the width from character count, not from measured text: 10 dp, plus for each label
     * its length times 12 sp plus 20 dp. For "abc" and "de" this gives 10 dp + (3×12 sp + 20 dp) +
     * (2×12 sp + 20 dp) = 50 dp + 60 sp, converted to pixels part by part.
     */
    public int getLabelDispalyWidth(List<String> list) {
        int measureWidth = DisplayUtil.dip2px(this, 10);
        for (String label : list) {
            measureWidth += label.length() * DisplayUtil.sp2px(this, 12) + DisplayUtil.dip2px(this, 20);
        }
        return measureWidth;
    }

    /**
     * Shared refresh after a selection or a cut-image answer: it updates the text and labels,
     * resets the photo scale to 1, and reopens the drawer after 500 ms.
     */
    public void refreshSelectItem(ItemEntity itemEntity) {
        refreshItemData(itemEntity);
        refreshLabelData(itemEntity);
        recover();
        bdlGroup.postDelayed(new Runnable() {
            @Override
            public void run() {
                bdlGroup.openDrawer();
            }
        }, 500);

    }

    @Override
    public void onSelect(int position, @NonNull float[] box) {
        selectPosition = position;
        FoundLog.d("select position is " + position);
        FoundLog.d("select box is " + Arrays.toString(box));
        ItemEntity itemEntity = mItemList.get(selectPosition);
        refreshSelectItem(itemEntity);
    }


    @OnClick({R.id.ll_left, R.id.ll_right, R.id.tv_report_error, R.id.goShopGuide, R.id.addBitchGuide})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.addBitchGuide:
                addBitchGuide.setVisibility(View.GONE);
                // A tap on the batch guide is one path into the reward dialog; the shared flag
                // stops it opening twice.
                if (!giveHuaBiOrNotFlagShow) {
                    giveHuaBiOrNotFlagShow = true;
                    showGiveHuabiOrNot(mAientity.getHftips());

                }
                break;
            case R.id.goShopGuide:
                goShopGuide.setVisibility(View.GONE);
                break;
            case R.id.ll_left:
                onBackPressed();
                break;
            case R.id.ll_right:
                // With a single item there is nothing to choose, so the wardrobe screen opens
                // directly; otherwise the menu offers single or batch upload.
                if (mItemList != null && mItemList.size() == 1) {
                    wardrobe();
                }else {
                    showMenuPopwindow();
                }
                break;
            case R.id.tv_report_error:
                FoundEditDialog foundEditDialog = FoundEditDialog.build(this, new FoudEditDialogListener() {
                    @Override
                    public void onSure(View v, String content) {
                        // Empty input only shows a message, and no report is sent.
                        if (TextUtils.isEmpty(content)) {
                            showToastShort("纠错信息不能为空");
                            return;
                        }
                        // Reports against the item at selectPosition when the user confirms; the
                        // answer arrives in onSuccess under action_report_error.
                        mPresenter.reportError(mImgUrl, mItemList.get(selectPosition).getItem(), content, mItemList.get(selectPosition));
                    }

                });
                foundEditDialog.setTitle(getResources().getString(R.string.edit_dialog_title));
                // The dialog shows the selected item's name as its message.
                foundEditDialog.setMessage(mItemList.get(selectPosition).getItem());
                foundEditDialog.show();
                break;

        }
    }

    /**
     * 展示弹出窗
     */
    public void showMenuPopwindow() {
        // Menu value 1 opens the wardrobe screen and 2 opens batch upload; any other value does
        // nothing.
        MenuPopWindow menuPopwindow = new MenuPopWindow(this, new MenuPopWindow.OnMenuSelectListener() {
            @Override
            public void onSelect(int menu) {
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
        menuPopwindow.showAtLocation(llRight, Gravity.TOP, 0, 0);
    }

    /**
     * Both buttons dismiss the dialog. The lottery button opens the page only when lotteryUrl is
     * non-empty and an account is signed in; otherwise it just dismisses.
     */
    private void showLotteryDialog(){
        final LotteryDialog lotteryDialog = new LotteryDialog(IdentifyResultsNewActivity.this);
        lotteryDialog.setSkipOnclickListener(new LotteryDialog.onSkipOnclickListener() {
            @Override
            public void onSkipClick() {
                lotteryDialog.dismiss();
            }
        });

        lotteryDialog.setLotteryOnclickListener(new LotteryDialog.onLotteryOnclickListener() {
            @Override
            public void onLotteryClick() {
                if(StringUtils.isNotEmpty(lotteryUrl)){
                    Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                    intent.putExtra("is_show_title", true);
                    SignInHuaweiId signInHuaweiId = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
                    int ypid = GlobalHandle.getInstance().getPfcGlobal().yiPaiId();
                    if (signInHuaweiId != null) {
                        try {
                            // The identifiers go only to a lottery address on https; any
                            // other opens as given.
                            String url = lotteryUrl;
                            if (lotteryUrl.startsWith("https://")) {
                                url += "?openId=" + URLEncoder.encode(signInHuaweiId.getOpenId(), "UTF-8") + "&ypid=" + ypid + "&uid=" + URLEncoder.encode(signInHuaweiId.getUid(), "UTF-8") + "&imei=" + URLEncoder.encode(SweetApplication.CONTEXT.getImei(), "UTF-8") + "&androidId=" + URLEncoder.encode(SweetApplication.CONTEXT.getAndroidId(), "UTF-8") + "&channel=" +
                                        URLEncoder.encode(FoundEnvironment.getChanal(), "UTF-8") + "&access_token=" + URLEncoder.encode(signInHuaweiId.getAccessToken(), "UTF-8");
                            }
                            intent.putExtra("url_rote", url);
                            startActivity(intent);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
                lotteryDialog.dismiss();
            }
        });
        lotteryDialog.show();
    }

    @Override
    public void onBackPressed() {
        // A result is set only after a download has updated the record.
        if (isNeedBackRefresh) {
            Intent resultIntent = new Intent();
            setResult(HistoryActivity.REFRESH_CODE, resultIntent);
        }
        finish();
    }


    @Override
    protected void onDestroy() {

        // The presenters are still null when onCreate returned early because no result was passed.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        if (mDownLoadImgPresenter != null) {
            mDownLoadImgPresenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void move(int distance, int startTop, int endTop, float percent, int dy) {
        imageViewScale(percent);
    }

    @Override
    public void rejust() {
        recover();
    }

    /**
     * Maps percent linearly to a scale: 0 gives 0.55, and 1 gives about 1.0 (1/2.22 + 0.55 ≈
     * 1.0005). With the Y pivot at 0, the top edge stays in place.
     */
    private void imageViewScale(float percent) {
        // 按抽屉位置缩放图片
        float result = percent / 2.22F + 0.55F;
        ciImg.setPivotY(0.0f);
        ciImg.setScaleX(result);
        ciImg.setScaleY(result);
    }

    /**
     * A scale of 1 on both axes undoes imageViewScale.
     */
    private void recover() {
        ciImg.setPivotY(0.0f);
        ciImg.setScaleX(1.0f);
        ciImg.setScaleY(1.0f);
    }

    /**
     * Glide target used by ImageLoader.load in onCreate. It sets the photo first, then 200 ms
     * later passes boxList and maxAreaPosition to ciImg to draw the boxes.
     */
    SimpleTarget<GlideDrawable> simpleTarget = new SimpleTarget<GlideDrawable>() {

        @Override
        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
            ciImg.setImageDrawable(resource);
            ciImg.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ciImg.refreshRectangleList(boxList, maxAreaPosition);
                }
            }, 200);
        }
    };
}
