/*
 * Runs the main camera screen. It first asks for camera, storage, location and phone-state
 * permissions, and only when they are granted does it inflate the camera UI from a view stub, wire
 * the flash, switch and user controls, add the album fragment to a left drawer, and start the
 * analytics and location services. A side menu listener sends shutter, gallery, user,
 * activity-center and wardrobe actions to other screens, and image paths go to the AI screen.
 * Subscriber methods turn push events into a persisted red-dot state and fill a single advertising
 * image or a rotating banner. Sign-in callbacks from the parent run the update and config checks
 * once, and isGranted gates most actions.
 */
package com.solberia.wisecamera;

import android.Manifest;
import android.app.ActivityOptions;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solberia.wisecamera.ai.view.AiActivity;
import com.solberia.wisecamera.album.entity.AlbumFolderInfo;
import com.solberia.wisecamera.album.ui.AlbumFragment;
import com.solberia.wisecamera.analysis.AnalysisUtil;
import com.solberia.wisecamera.analysis.View.AnalysisService;
import com.solberia.wisecamera.common.GlobalHandle;
import com.solberia.wisecamera.common.entity.BannerEntity;
import com.solberia.wisecamera.common.listener.CameraMenuListener;
import com.solberia.wisecamera.common.view.ConfigCheckService;
import com.solberia.wisecamera.common.view.SignLoginActivity;
import com.solberia.wisecamera.messasge.bean.PushEvent;
import com.solberia.wisecamera.messasge.ui.ActivityCenterActivity;
import com.solberia.wisecamera.update.view.DownLoadImgService;
import com.solberia.wisecamera.user.UserActivity;
import com.solberia.wisecamera.util.BDLocationManager;
import com.solberia.wisecamera.util.BannerImgProvider;
import com.solberia.wisecamera.util.FileUtil;
import com.solberia.wisecamera.util.ImageLoader;
import com.solberia.wisecamera.util.NoFastClickUtils;
import com.solberia.wisecamera.util.SPUtils;
import com.solberia.wisecamera.util.StringUtils;
import com.solberia.wisecamera.wardrobe.ui.MyWardRobeActivity;
import com.solberia.wisecamera.webview.view.WebViewActivity;
import com.solberia.wisecamera.widget.CameraMenuTwoView;
import com.solberia.wisecamera.widget.CameraPopWindow;
import com.solberia.wisecamera.widget.RedDotView;
import com.solberia.wisecamera.widget.SquareCameraContainer;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import huawei.wisecamera.foundation.env.FoundEnvironment;
import huawei.wisecamera.foundation.log.FoundLog;

import io.reactivex.functions.Consumer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CameraActivity extends SignLoginActivity implements DrawerLayout.DrawerListener, CameraMenuListener, View.OnClickListener {
    private int mFinishCount = 2;
    private ViewStub mViewStub;
    private DrawerLayout mDrawerLayout;
    private SquareCameraContainer mCameraContainer;
    private CameraMenuTwoView mMenuView;
    private AlbumFragment mAlbumFragment;
    /**
     * Holds the permission result; canCallSign and the camera, gallery, user and activity actions
     * all check it.
     */
    private boolean isGranted = false;
    /**
     * Set in onStart, so a permission result that arrives later knows whether to start sign-in
     * itself.
     */
    private boolean isStart = false;
    /**
     * Guards onSignSuccess so its update check and config service run at most once per activity
     * instance.
     */
    private boolean isShowInit = false;
    /**
     * Set from each new intent and cleared by push event type 11; it decides whether
     * gotoAiActivity passes the lottery url.
     */
    private boolean isFromWebViewActivity = false;

    private LinearLayout llLeft;
    private ImageView ivLeft;
    private LinearLayout llRight;
    private ImageView ivRight;
    private RelativeLayout rlTop;
    private TextView tvRight;
    private View guideView;

    private Banner bannerView;
    private ImageView ivAdvertising;
    private RedDotView red_cirlce;
    private RelativeLayout llAdvertising;

    /**
     * The last banner list received; when it is non-empty, its first entry's activity url
     * overrides activityUrl in gotoAiActivity.
     */
    private List<BannerEntity> mBannerList;
    /**
     * Comes from a shown single-image banner or from the first banner list entry; the advertising
     * click and the lottery extra both read it.
     */
    private String activityUrl;

    private CameraPopWindow cameraPopWindow;

    public static final String TAG = "CameraActivity";

    public static final int REQUEST_CREATE_USERINFO = 1001;
    /**
     * onActivityResult matches this against resultCode, not requestCode.
     */
    public static final int RESPONSE_CREATE_USERINFO = 1002;

    /**
     * Extra key read by onNewIntent to set isFromWebViewActivity.
     */
    public static final String ACTION_FROM_WEBVIEW_ACTICITY = "action_from_webview_acticity";

    @Override
    public int getCheckLevel() {
        return 0;
    }

    @Override
    public boolean canCheckModifyUserInfo() {
        // The "firstUse" flag is persisted, so this returns true only on the first call after a
        // fresh install: it then stores false, and every later call returns false.
        boolean isFirst = (boolean) SPUtils.get(this, "firstUse", true);

        if (isFirst) {
            SPUtils.put(this, "firstUse", false);
            return true;
        }

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_two);

        guideView = findViewById(R.id.guideView);
        findViewById(R.id.iv_close).setOnClickListener(this);
        RxPermissions rxPermissions = new RxPermissions(this);

        // Connects the push agent only when the launching intent asks for it; the token is
        // requested whatever result code rst is.
        if (getIntent() != null && (getIntent().getBooleanExtra(KEY_IS_HMS_NEED_CONNECT, false))) {
            HMSAgent.connect(CameraActivity.this, new ConnectHandler() {
                @Override
                public void onConnect(int rst) {
                    getToken();
                    Log.d("HMSDebug", "HMS connect end:" + rst);
                }
            });
        }

        // Must run before the permission request, because initView assigns mViewStub and the
        // granted branch inflates it, possibly at once if the permissions are already held.
        initView();

        // The subscriber gets a single Boolean, which RxPermissions makes true only when all five
        // permissions are granted.
        rxPermissions.request(Manifest.permission.CAMERA
                , Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.ACCESS_COARSE_LOCATION
                , Manifest.permission.ACCESS_FINE_LOCATION
                , Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) {
                        isGranted = granted;
                        if (granted) {
                            // Replaces the stub with the camera layout. A ViewStub can be inflated
                            // only once, so this branch must not run twice.
                            final View groupView = mViewStub.inflate();
                            if (groupView != null) {
                                mCameraContainer = groupView.findViewById(R.id.cameraContainer);
                                // Binds this activity to the container before the controls are
                                // wired and before the container's onStart.
                                initData();
                                llLeft = groupView.findViewById(R.id.ll_left);
                                ivLeft = groupView.findViewById(R.id.iv_left);
                                llRight = groupView.findViewById(R.id.ll_right);
                                ivRight = groupView.findViewById(R.id.iv_right);
                                tvRight = groupView.findViewById(R.id.tv_right);
                                red_cirlce = groupView.findViewById(R.id.red_cirlce);
                                rlTop = groupView.findViewById(R.id.rl_top);
                                rlTop.setAlpha(0.3f);
                                // The flash icon starts in the off state; the ll_left click later
                                // picks the icon from the container's real flash mode.
                                ivLeft.setImageResource(R.drawable.flash_close_icon);
                                ivRight.setImageResource(R.drawable.reversal_icon);
                                tvRight.setBackgroundResource(R.drawable.wode);

                                llLeft.setOnClickListener(CameraActivity.this);
                                ivRight.setOnClickListener(CameraActivity.this);
                                tvRight.setOnClickListener(CameraActivity.this);
                                // Started here because the activity's own onStart may already have
                                // run while mCameraContainer was still null.
                                mCameraContainer.onStart();
                                initBanner(groupView);
                            }
                            // Adds the album fragment even when inflation returned no view.
                            initFragment();
                            // If onStart has not run yet, sign() is not called here.
                            if (isStart) {
                                sign();
                            }

                            Intent analysisIntent = new Intent(CameraActivity.this, AnalysisService.class);
                            startService(analysisIntent);

                            BDLocationManager.getInstance().start(CameraActivity.this);
                        } else {

                            // When any permission is refused, the screen closes and a long toast
                            // is shown.
                            finish();
                            showToastLong("\u672a\u6388\u6743\u6743\u9650\uff0c\u65e0\u6cd5\u4f7f\u7528\u76f8\u5173\u529f\u80fd");
                        }
                    }
                });

        // Stays true under this tag while the activity is alive; onDestroy writes false.
        SPUtils.put(this, TAG, true);

        // tongji
        AnalysisUtil.getInstance().accessIn();
    }

    public static final String KEY_IS_HMS_NEED_CONNECT = "key_is_hms_need_connect";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Dispatches on resultCode. The album result's folder info is passed through the
        // application object and cleared once it has been handed to the fragment.
        switch (resultCode) {
            case AlbumFragment.START_ALBUM_ACTIVITY_RESULT_CODE:
                AlbumFolderInfo mAlbumFolderInfo = SweetApplication.getmAlbumFolderInfo();
                // Both positions default to 0 when the extras are missing.
                int pos = data.getIntExtra("position", 0);
                int albumPostion = data.getIntExtra("albumPostion", 0);
                mAlbumFragment.setDataBack(mAlbumFolderInfo, pos, albumPostion);
                SweetApplication.clearAlbumFolderInfo();
                break;
            case RESPONSE_CREATE_USERINFO:
                showGuide2();
                break;
        }
    }

    @Override
    public void onNoCheckUserModify() {
        // Shows the guide overlay when the parent decides that no user-info check is needed.
        showGuide2();
    }

    void showRedDot() {
        // The dot view exists only after the permission branch has inflated the camera layout,
        // hence the null checks; INVISIBLE keeps its layout space.
        if (red_cirlce != null) red_cirlce.setVisibility(View.VISIBLE);
    }

    void hideRedDot() {
        if (red_cirlce != null) red_cirlce.setVisibility(View.INVISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceive(PushEvent messageEvent) {
        // Types -1, 1, 2 and 3 each persist a flag (1 and 3 share "messageComing") and show the
        // dot. Type 11 clears the web-view flag so the next photo carries no lottery url. Any
        // other type is ignored.
        if (messageEvent.getType() == -1) {
            SPUtils.put(this, "updateMessage", true);
            showRedDot();
        } else if (messageEvent.getType() == 1) {
            SPUtils.put(this, "messageComing", true);
            showRedDot();
        } else if (messageEvent.getType() == 2) {
            SPUtils.put(this, "flowerMoney", true);
            showRedDot();
        } else if (messageEvent.getType() == 3) {
            SPUtils.put(this, "messageComing", true);
            showRedDot();
        } else if (messageEvent.getType() == 11) {
            isFromWebViewActivity = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dot is rebuilt from the persisted flags on every resume, so it survives restarts.
        // With all three flags false and showGuide() true, it is hidden.
        boolean messageComing = (boolean) SPUtils.get(this, "messageComing", false);
        boolean updateMessage = (boolean) SPUtils.get(this, "updateMessage", false);
        boolean flowerMoney = (boolean) SPUtils.get(this, "flowerMoney", false);

        if (messageComing || updateMessage || flowerMoney || !GlobalHandle.getInstance().getPfcGlobal().showGuide()) {
            showRedDot();
        } else {
            hideRedDot();
        }
    }

    void initView() {
        mViewStub = findViewById(R.id.vt_content);
        mDrawerLayout = findViewById(R.id.dl_group);
        mDrawerLayout.addDrawerListener(this);
        // Locked closed, so swiping cannot open the drawer; only openDrawerLayout opens it, in
        // code.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerLayout.setFocusableInTouchMode(false);
        mMenuView = findViewById(R.id.pm_menu);
        mMenuView.setMenuListener(this);
    }

    /**
     * Called only from the granted permission branch, so the advertising views stay null until
     * then.
     */
    public void initBanner(View group) {
        llAdvertising = group.findViewById(R.id.ll_advertising);
        ivAdvertising = group.findViewById(R.id.iv_advertising);
        bannerView = group.findViewById(R.id.bannerView);
        group.findViewById(R.id.ll_close).setOnClickListener(this);
        ivAdvertising.setOnClickListener(this);
        initBannerStyle();
    }

    private void initBannerStyle() {
        bannerView.setImageLoader(new BannerImgProvider());
        bannerView.isAutoPlay(true);
        // Each banner page stays for 3000 ms before auto-play moves on.
        bannerView.setDelayTime(3000);
        bannerView.setIndicatorGravity(6);
    }

    /**
     * Picks the advertising display from the global banner info. showType 1 shows the cached image
     * if the file exists, or else hides the area and downloads it. showType 2 hides the area.
     * Other values leave visibility as it is, and a null entity hides the area.
     */
    private void loadBanner() {
        BannerEntity bannerEntity = GlobalHandle.getInstance().getPfcGlobal().getBannerInfo();
        FoundLog.d("BannerEntity =" + bannerEntity);
        if (bannerEntity != null) {
            int showType = bannerEntity.getShowType();
            if (1 == showType) {
                boolean isExist = FileUtil.isImageExit(bannerEntity.getLocalImgUrl());
                // Only a cached image that exists is shown, and only then does its activity url
                // become the click target.
                if (isExist) {
                    llAdvertising.setVisibility(View.VISIBLE);
                    ivAdvertising.setVisibility(View.VISIBLE);
                    ImageLoader.load(this, bannerEntity.getLocalImgUrl(), ivAdvertising);
                    activityUrl = bannerEntity.getActivityUrl();
                } else {
                    llAdvertising.setVisibility(View.GONE);
                    ivAdvertising.setVisibility(View.GONE);
                    // The download service starts only when a remote image url is present.
                    if (!TextUtils.isEmpty(bannerEntity.getImageUrl())) {
                        // The cache file name carries the banner version, so version 3 gives
                        // "bannerV3.jpg".
                        String imgName = "bannerV" + bannerEntity.getVersion() + ".jpg";
                        Intent intent = new Intent(this, DownLoadImgService.class);
                        intent.putExtra("app_download_url", bannerEntity.getImageUrl());
                        intent.putExtra("app_name", imgName);
                        startService(intent);
                    }
                }
            } else if (2 == showType) {
                llAdvertising.setVisibility(View.GONE);
            }
        } else {
            llAdvertising.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceive(BannerEntity bannerEntity) {
        // The event payload is ignored; loadBanner reads the current banner info from global
        // state.
        loadBanner();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBannerList(final List<BannerEntity> entityList) {
        if (entityList != null) {
            mBannerList = entityList;
            llAdvertising.setVisibility(View.VISIBLE);
            bannerView.setVisibility(View.VISIBLE);
            bannerView.setImages(entityList);
            bannerView.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    String activityUrld = entityList.get(position).getActivityUrl();
                    // Only a banner with a non-empty activity url opens the web view.
                    if (StringUtils.isNotEmpty(activityUrld)) {
                        Intent intent = new Intent(CameraActivity.this, WebViewActivity.class);
                        intent.putExtra("is_show_title", true);
                        intent.putExtra("is_show_share", true);
                        SignInHuaweiId signInHuaweiId = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
                        int ypid = GlobalHandle.getInstance().getPfcGlobal().yiPaiId();
                        // Nothing is launched while no login info is present.
                        if (signInHuaweiId != null) {
                            String url = activityUrld;
                            if (activityUrld.startsWith("https://")) {
                                try {
                                    url = activityUrld + "?openId=" + URLEncoder.encode(signInHuaweiId.getOpenId(), "UTF-8") + "&ypid=" + ypid + "&uid=" + URLEncoder.encode(signInHuaweiId.getUid(), "UTF-8")
                                            + "&event=event_invite_in" + "&imei=" + URLEncoder.encode(SweetApplication.CONTEXT.getImei(), "UTF-8") + "&androidId=" + URLEncoder.encode(SweetApplication.CONTEXT.getAndroidId(), "UTF-8")
                                            + "&channel=" + URLEncoder.encode(FoundEnvironment.getChanal(), "UTF-8")
                                            + "&access_token=" + URLEncoder.encode(signInHuaweiId.getAccessToken(), "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }

                            intent.putExtra("url_rote", url);
                            startActivity(intent);
                        }
                    }
                }
            });
            // Playback starts only after the images and the click listener are set.
            bannerView.start();
        }
    }

    public void initFragment() {
        // Each call adds a new fragment instance to ll_menu_group; it is called from the granted
        // permission branch.
        mAlbumFragment = new AlbumFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.ll_menu_group, mAlbumFragment);
        transaction.commit();
    }

    public void openDrawerLayout(int gravity) {
        // Does nothing if the drawer is already open. Opening the start drawer switches the menu
        // to CAMERA_MODE unless it is in GALLERY_MODE.
        if (null != mDrawerLayout && !mDrawerLayout.isDrawerOpen(gravity)) {
            mDrawerLayout.openDrawer(gravity);
            if (Gravity.START == gravity && mMenuView.getMode() != CameraMenuTwoView.GALLERY_MODE) {
                mMenuView.viewTransform(CameraMenuTwoView.CAMERA_MODE);
            }
        }
    }

    public void closeDrawerLayout(int gravity) {
        // Does nothing if the drawer is already closed. Closing the start drawer switches the menu
        // to GALLERY_MODE unless it is in CAMERA_MODE.
        if (null != mDrawerLayout && mDrawerLayout.isDrawerOpen(gravity)) {
            mDrawerLayout.closeDrawer(gravity);
            if (Gravity.START == gravity && mMenuView.getMode() != CameraMenuTwoView.CAMERA_MODE) {
                mMenuView.viewTransform(CameraMenuTwoView.GALLERY_MODE);
            }
        }
    }

    void initData() {
        mCameraContainer.bindActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The container is null until permissions are granted, so it is restarted only if it
        // exists.
        isStart = true;
        if (mCameraContainer != null) {
            mCameraContainer.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mCameraContainer != null) {
            mCameraContainer.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        if (mDrawerLayout != null) {
            mDrawerLayout.removeDrawerListener(this);
        }
        // Stops the location manager started in the permission branch.
        BDLocationManager.getInstance().stop();

        // Records that the activity is no longer alive, and records the analytics exit before the
        // service below is started again.
        SPUtils.put(this, TAG, false);

        // tongji
        AnalysisUtil.getInstance().accessOut();

        Intent analysisIntent = new Intent(this, AnalysisService.class);
        startService(analysisIntent);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isOut = false;
        // Back closes an open start drawer and consumes the key; in every other case the default
        // handling runs.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && mDrawerLayout != null) {
            if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                closeDrawerLayout(Gravity.START);
                isOut = true;
            }
        }
        if (isOut) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void rest() {
        mFinishCount = 2;
    }

    public void postTakePhoto() {
        FoundLog.d("Take Photo Success");
        // The photo path is read from the application context, not passed in by the caller.
        gotoAiActivity(SweetApplication.CONTEXT.getImagePath());
    }

    @Override
    public void onSuccess(String url, Object result) {
        // Results are forwarded to the parent only while isCreate() is true.
        if (isCreate()) {
            super.onSuccess(url, result);
        }
    }

    @Override
    public boolean canCallSign() {
        // Sign-in is allowed only after all permissions are granted.
        return isGranted;
    }

    @Override
    public void onSignSuccess(SignInHuaweiId signInResult) {
        // Later sign-in successes return here, so the update check and ConfigCheckService start
        // only once.
        if (isShowInit)
            return;
        isShowInit = true;

        checkUpdate();

        Intent updateIntent = new Intent(this, ConfigCheckService.class);
        startService(updateIntent);
    }

    @Override
    public void onSignFail() {
        // A failed sign-in closes the screen.
        finish();
    }

    public void showGuide() {
        // Only when the camera guide has not been shown: the popup appears after 1000 ms and
        // closes at 4000 ms, so it is visible for about 3 seconds, and only the closing step marks
        // the guide as shown.
        if (!GlobalHandle.getInstance().getPfcGlobal().showCamera()) {
            cameraPopWindow = new CameraPopWindow(this);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    cameraPopWindow.showAtLocation(mMenuView, Gravity.BOTTOM, 0, 0);
                }
            }, 1000);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    cameraPopWindow.OnClose();
                    GlobalHandle.getInstance().getPfcGlobal().setShowCamera(true);
                }
            }, 4000);
        }
    }

    public void showGuide2() {
        // Same timing as showGuide, but toggles the guideView overlay instead of a popup.
        if (!GlobalHandle.getInstance().getPfcGlobal().showCamera()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    guideView.setVisibility(View.VISIBLE);
                }
            }, 1000);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    guideView.setVisibility(View.GONE);
                    GlobalHandle.getInstance().getPfcGlobal().setShowCamera(true);
                }
            }, 4000);
        }
    }

    /**
     * Because scale is 1 - slideOffset, the shift equals width × slideOffset; a 600 px drawer at
     * offset 0.5 moves child 0 by 300 px. Only a drawer tagged "LEFT" moves the content.
     */
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
        // Shift the main content along with the left drawer
        View mContent = mDrawerLayout.getChildAt(0);
        float scale = 1 - slideOffset;
        if ("LEFT".equals(drawerView.getTag())) {
            mContent.setTranslationX(drawerView.getMeasuredWidth() * (1 - scale));
            mContent.invalidate();

        }
    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {

    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    //camera menu listener

    public void gotoAiActivity(String imagePath) {
        Intent intent = new Intent(this, AiActivity.class);
        intent.putExtra("image_path", imagePath);
        // Whenever a non-empty banner list has arrived, its first entry's url replaces any url
        // taken from the single-image banner.
        if (mBannerList != null && mBannerList.size() != 0) {
            activityUrl = mBannerList.get(0).getActivityUrl();
        }
        // The lottery url is attached only when the latest new intent came from the web view and
        // no type 11 push has cleared it since.
        if (isFromWebViewActivity) {
            intent.putExtra("lottery_url", activityUrl);
        }
        // Uses the menu view as the shared element for the scene transition.
        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(CameraActivity.this, mMenuView, getString(R.string.transition_cancel_name)).toBundle());
    }

    @Override
    public void onCamera() {
        // Takes a picture only when permissions are granted and the container exists; otherwise a
        // long toast is shown.
        if (isGranted && mCameraContainer != null) {
            mCameraContainer.takePicture();
        } else {
            showToastLong("\u672a\u6388\u6743\u6743\u9650\uff0c\u65e0\u6cd5\u4f7f\u7528\u76f8\u5173\u529f\u80fd");
        }
    }

    @Override
    public void onGallery() {
        if (isGranted) {
            String chooseFilePath = mAlbumFragment.getChooseFilePath();
            // With no chosen album file, nothing happens.
            if (chooseFilePath == null) return;
            gotoAiActivity(chooseFilePath);
        } else {
            showToastLong("\u672a\u6388\u9650\uff0c\u65e0\u6cd5\u4f7f\u7528\u76f8\u5173\u529f\u80fd");
        }
    }

    @Override
    public void onUser() {
        if (isGranted) {
            // Logs the event before opening the user screen, with the user icon as the shared
            // element.
            AnalysisUtil.getInstance().event("event_mine_in", getResources().getString(R.string.event_mine_in));
            Intent intent = new Intent(this, UserActivity.class);
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(CameraActivity.this, mMenuView.getIvUser(), getString(R.string.transition_user_name)).toBundle());
        } else {
            showToastLong("\u672a\u6388\u9650\uff0c\u65e0\u6cd5\u4f7f\u7528\u76f8\u5173\u529f\u80fd");
        }
    }

    @Override
    public void onActivity() {
        if (isGranted) {
            AnalysisUtil.getInstance().event("event_activity_in", getResources().getString(R.string.event_activity_in));
            // Starts the analysis service before opening the activity center.
            Intent analysisIntent = new Intent(this, AnalysisService.class);
            startService(analysisIntent);
            Intent intent = new Intent(this, ActivityCenterActivity.class);
            startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(CameraActivity.this, mMenuView.getIvUser(), getString(R.string.transition_activity_name)).toBundle());
        } else {
            showToastLong("\u672a\u6388\u9650\uff0c\u65e0\u6cd5\u4f7f\u7528\u76f8\u5173\u529f\u80fd");
        }
    }

    @Override
    public void onWardRobe() {
        // Repeated fast clicks are dropped, and the wardrobe opens only while login info is
        // present.
        if (NoFastClickUtils.isFastClick()) {
            return;
        }
        SignInHuaweiId signInHuaweiId = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
        if (signInHuaweiId != null) {
            AnalysisUtil.getInstance().event("event_wardrobe_in", getResources().getString(R.string.event_wardrobe_in));
            startActivity(new Intent(this, MyWardRobeActivity.class));
        }
    }

    @Override
    public void openCamera() {
        // Returning to the camera means closing the album drawer.
        closeDrawerLayout(Gravity.START);
    }

    @Override
    public void openGallery() {
        AnalysisUtil.getInstance().event("event_album_in", getResources().getString(R.string.event_album_in));
        // Logs the album event, then opens the drawer, which may switch the menu mode.
        openDrawerLayout(Gravity.START);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_advertising:
                // Builds the url the same way as a banner click, but without the share option.
                if (StringUtils.isNotEmpty(activityUrl)) {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("is_show_title", true);
                    SignInHuaweiId signInHuaweiId = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
                    int ypid = GlobalHandle.getInstance().getPfcGlobal().yiPaiId();
                    if (signInHuaweiId != null) {
                        String url = activityUrl;
                        if (activityUrl.startsWith("https://")) {
                            try {
                                url = activityUrl + "?openId=" + URLEncoder.encode(signInHuaweiId.getOpenId(), "UTF-8") + "&ypid=" + ypid + "&uid=" + URLEncoder.encode(signInHuaweiId.getUid(), "UTF-8")
                                        + "&event=event_invite_in" + "&imei=" + URLEncoder.encode(SweetApplication.CONTEXT.getImei(), "UTF-8") + "&androidId=" + URLEncoder.encode(SweetApplication.CONTEXT.getAndroidId(), "UTF-8")
                                        + "&channel=" + URLEncoder.encode(FoundEnvironment.getChanal(), "UTF-8")
                                        + "&access_token=" + URLEncoder.encode(signInHuaweiId.getAccessToken(), "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }

                        intent.putExtra("url_rote", url);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.iv_right:
                // mCameraContainer exists by the time this listener is set, since the listener is
                // attached only after the container is found.
                mCameraContainer.switchCamera();
                break;
            case R.id.ll_left:
                // Chooses from the container's current flash mode: torch turns it off, and any
                // other mode turns it on, with the icon updated to match.
                if (mCameraContainer.getFlashLightState().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                    ivLeft.setImageResource(R.drawable.flash_close_icon);
                    mCameraContainer.lightOff();
                } else {
                    ivLeft.setImageResource(R.drawable.flash_icon);
                    mCameraContainer.lightOn();
                }
                break;
            case R.id.tv_right:
                onUser();
                break;
            case R.id.ll_close:
                // Hides the advertising area until a later banner event shows it again.
                llAdvertising.setVisibility(View.GONE);
                break;
            // Both ids dismiss the guide overlay and mark the guide as shown, so showGuide and
            // showGuide2 skip it afterwards.
            case R.id.iv_close:
            case R.id.rl_group:
                GlobalHandle.getInstance().getPfcGlobal().setShowCamera(true);
                guideView.setVisibility(View.GONE);
                break;

        }
    }

    private void getToken() {
        Log.d("debug", "get token: begin");

        // The token result code is only logged.
        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int rtnCode) {
                Log.d("debug", "get token: end" + rtnCode);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null) {
            // Read from every new intent, so an intent without the extra resets the flag to false.
            isFromWebViewActivity = intent.getBooleanExtra(ACTION_FROM_WEBVIEW_ACTICITY, false);

            boolean isFromCreateUserActivty = intent.getBooleanExtra("action_from_create_user", false);
            if (isFromCreateUserActivty) {
                showGuide2();
            }

            boolean isOut = intent.getBooleanExtra("KEY_IS_OUT", false);
            // An intent carrying KEY_IS_OUT true closes the screen after the other extras are
            // handled.
            if (isOut) {
                finish();
            }
        }
    }
}
