/*
 * Hosts the main capture screen. onCreate asks for camera, storage, location and phone-state
 * permissions, and only on grant inflates the camera layout from a ViewStub, wires the flash and
 * switch-camera buttons, sets up the banner, adds the album fragment to the drawer and starts the
 * analysis service and location manager; a denial finishes the activity. The isGranted field set
 * by that callback gates sign-in and most menu actions. EventBus push and banner events update
 * red-dot flags kept in SPUtils and the advertising area. Menu callbacks open the album drawer,
 * take or pick a photo and hand its path to AiActivity.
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
import com.solberia.wisecamera.widget.CameraMenuView;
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

/**
 * The sign-in hooks of SignLoginActivity are overridden here (canCallSign, onSignSuccess,
 * onSignFail, canCheckModifyUserInfo, onNoCheckUserModify); the activity also acts as drawer
 * listener, camera menu listener and click handler for its own views.
 */
public class Camera2Activity extends SignLoginActivity implements DrawerLayout.DrawerListener, CameraMenuListener, View.OnClickListener {


    public static final String TAG = "CameraActivity";
    /**
     * Boolean extra read in onCreate; when true the HMS agent is connected and a push token is
     * requested after the connect callback.
     */
    public static final String KEY_IS_HMS_NEED_CONNECT = "key_is_hms_need_connect";
    /**
     * Boolean extra read in onNewIntent; it sets isFromWebViewActivity, which decides whether
     * gotoAiActivity forwards a lottery_url.
     */
    public static final String ACTION_FROM_WEBVIEW_ACTICITY = "action_from_webview_acticity";
    public static final int REQUEST_CREATE_USERINFO = 1001;
    public static final int RESPONSE_CREATE_USERINFO = 1002;
    private DrawerLayout mDrawerLayout;
    private SquareCameraContainer mCameraContainer;

    private int mFinishCount = 2;
    private CameraMenuView mMenuView;
    private AlbumFragment mAlbumFragment;
    /**
     * Combined result of the permission request; stays false until the RxPermissions callback
     * runs, so menu actions before that only show the toast.
     */
    private boolean isGranted = false;

    private RelativeLayout rlTop;
    /**
     * Set in onStart; the permission callback calls sign() only if onStart has already run by the
     * time the grant arrives.
     */
    private boolean isStart = false;
    /**
     * Makes onSignSuccess run the update check and start ConfigCheckService once per activity
     * instance, even if sign-in succeeds repeatedly.
     */
    private boolean isShowInit = false;

    private ImageView ivAdvertising;
    private RelativeLayout llAdvertising;
    private ViewStub mViewStub;
    private RedDotView red_cirlce;
    private Banner bannerView;
    private List<BannerEntity> mBannerList;
    /**
     * Target of the iv_advertising click; set by loadBanner for a local banner and overwritten in
     * gotoAiActivity by the first entry of the banner list.
     */
    private String activityUrl;

    //camera
    private ImageView ivLeft;
    /**
     * These views live inside the ViewStub layout, so they stay null until the permissions are
     * granted and the stub is inflated.
     */
    private LinearLayout llLeft;
    private ImageView ivRight;
    private LinearLayout llRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        red_cirlce = findViewById(R.id.red_cirlce);
        guideView = findViewById(R.id.guideView);
        findViewById(R.id.iv_close).setOnClickListener(this);
        RxPermissions rxPermission = new RxPermissions(this);
        // The HMS connect is asynchronous; getToken runs only inside its callback, after the
        // connection attempt ends.
        if (getIntent() != null && getIntent().getBooleanExtra(KEY_IS_HMS_NEED_CONNECT, false)) {
            HMSAgent.connect(this, new ConnectHandler() {
                @Override
                public void onConnect(int rst) {
                    getToken();
                    Log.d("HMSDebug", "HMS connect end:" + rst);
                }
            });
        }

        // Must run before the permission request, because the callback inflates mViewStub, which
        // initView looks up, and the result may be delivered right away.
        initView();
        rxPermission.request(Manifest.permission.CAMERA,//相机权限
                Manifest.permission.WRITE_EXTERNAL_STORAGE,//文件写入权限
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) {
                        isGranted = granted;
                        if (granted) {
                            // Inflating replaces the stub in the hierarchy and returns the
                            // inflated root; a ViewStub can be inflated only once.
                            View group = mViewStub.inflate();
                            if (group != null) {
                                mCameraContainer = group.findViewById(R.id.cameraContainer);
                                llLeft = group.findViewById(R.id.ll_left);
                                ivLeft = group.findViewById(R.id.iv_left);

                                llRight = group.findViewById(R.id.ll_right);
                                ivRight = group.findViewById(R.id.iv_right);

                                rlTop = group.findViewById(R.id.rl_top);
                                rlTop.setAlpha(0.3f);
                                ivLeft.setImageResource(R.drawable.flash_close_icon);
                                ivRight.setImageResource(R.drawable.reversal_icon);
                                llLeft.setOnClickListener(Camera2Activity.this);
                                llRight.setOnClickListener(Camera2Activity.this);
                                // Called here as well as in onStart because onStart may already
                                // have run while mCameraContainer was still null.
                                mCameraContainer.onStart();
                                initBanner(group);
                            }
                            // Creates mAlbumFragment, which onGallery and onActivityResult use; it
                            // only exists after a grant.
                            initFragment();

                            if (isStart) {
                                sign();
                            }
                            //开启数据上传服务
                            Intent analysis = new Intent(Camera2Activity.this,
                                    AnalysisService.class);
                            startService(analysis);

                            //百度定位服务
                            BDLocationManager.getInstance().start(Camera2Activity.this);
                        } else {
                            // Without every requested permission the screen closes instead of
                            // running in a reduced mode.
                            finish();
                            showToastLong("未授权权限，无法使用相关功能");
                        }
                    }
                });
        // Marks this activity as alive in shared preferences; onDestroy writes false under the
        // same key.
        SPUtils.put(this, "CameraActivity", true);
        // Paired with accessOut in onDestroy.
        AnalysisUtil.getInstance().accessIn();
    }

    private void getToken() {
        Log.d("debug", "get token: begin");
        // Only the result code is logged; nothing else is done with the token request here.
        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int rtnCode) {
                Log.d("debug", "get token: end" + rtnCode);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Three extras are checked in turn; KEY_IS_OUT finishes the activity after the other flags
        // have been applied.
        if (null != intent) {
            isFromWebViewActivity = intent.getBooleanExtra(ACTION_FROM_WEBVIEW_ACTICITY, false);
            boolean isFromCreateUserActivty =  intent.getBooleanExtra("action_from_create_user",false);
            if(isFromCreateUserActivty){
                showGuide2();
            }
            boolean isOut = intent.getBooleanExtra("KEY_IS_OUT", false);
            if (isOut) {
                finish();
            }
        }


    }

    private boolean isFromWebViewActivity = false;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on resultCode, not requestCode. The album folder data travels through a
        // static holder on SweetApplication rather than the intent, and is cleared once handed to
        // the fragment so it is not reused.
        switch (resultCode) {
            case AlbumFragment.START_ALBUM_ACTIVITY_RESULT_CODE:
                AlbumFolderInfo mAlbumFolderInfo = SweetApplication.getmAlbumFolderInfo();
                int pos = data.getIntExtra("position", 0);
                int albumPostion = data.getIntExtra("albumPostion", 0);
                mAlbumFragment.setDataBack(mAlbumFolderInfo, pos, albumPostion);
                SweetApplication.clearAlbumFolderInfo();
                break;
            case RESPONSE_CREATE_USERINFO:
                showGuide2();
                break;
            default:
                break;
        }
    }


    @Override
    public boolean canCheckModifyUserInfo() {
        // Returns true only on the first call ever: firstUse defaults to true, is flipped to false
        // and persisted, so every later call returns false.
        boolean firstUse = (boolean) SPUtils.get(this, "firstUse", true);
        if (firstUse) {
            SPUtils.put(this, "firstUse", false);
            return true;
        }
        return false;
    }

    @Override
    public void onNoCheckUserModify() {
        showGuide2();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceive(PushEvent messageEvent) {
        // Types -1, 1 and 2 each set their own persisted flag and show the dot, so the dot
        // survives a restart until the flag is cleared elsewhere; type 11 clears the web-view
        // flag; other types are ignored.
        if (messageEvent.getType() == -1) {
            SPUtils.put(this, "updateMessage", true);
            showRedDot();
        } else if (messageEvent.getType() == 1) {
            SPUtils.put(this, "messageComing", true);
            showRedDot();
        } else if (messageEvent.getType() == 2) {
            SPUtils.put(this, "flowerMoney", true);
            showRedDot();
        } else if (messageEvent.getType() == 11) {
            isFromWebViewActivity = false;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dot is hidden only when all three flags are false and showGuide() is true. Example:
        // messageComing false, updateMessage true, flowerMoney false gives showRedDot.
        boolean isShowRed1 = (boolean) SPUtils.get(this, "messageComing", false);
        boolean isShowRed2 = (boolean) SPUtils.get(this, "updateMessage", false);
        boolean isShowRed3 = (boolean) SPUtils.get(this, "flowerMoney", false);
        if (!isShowRed1 && !isShowRed2 && !isShowRed3 && GlobalHandle.getInstance().getPfcGlobal().showGuide()) {
            hideRedDot();
        } else {
            showRedDot();
        }
    }


    void showRedDot() {
        red_cirlce.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE keeps the dot's layout space so nearby views do not shift.
     */
    void hideRedDot() {
        red_cirlce.setVisibility(View.INVISIBLE);
    }

    void initView() {
        mViewStub = findViewById(R.id.vt_content);
        mDrawerLayout = findViewById(R.id.dl_group);
        mDrawerLayout.addDrawerListener(this);
        // Locked closed so swipes cannot open the drawer; it opens only through openDrawerLayout.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerLayout.setFocusableInTouchMode(false);
        mMenuView = findViewById(R.id.pm_menu);
        mMenuView.setMenuListener(this);

    }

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

        //设置是否自动轮播,
        bannerView.isAutoPlay(true);
        // Slides advance every 3000 ms while auto-play is on.
        bannerView.setDelayTime(3000);
        bannerView.setIndicatorGravity(6);
    }


    /**
     * Reads the banner from the global holder. Show type 1 with an existing local file shows the
     * image and stores its activity URL; with no file the area is hidden and DownLoadImgService
     * fetches the image under a versioned name, e.g. version 3 gives "bannerV3.jpg". Type 2 or a
     * null entity hides the area; any other type leaves visibility unchanged.
     */
    private void loadBanner() {
        BannerEntity bannerEntity = GlobalHandle.getInstance().getPfcGlobal().getBannerInfo();
        FoundLog.d("BannerEntity =" + bannerEntity);

        if (null != bannerEntity) {
            int type = bannerEntity.getShowType();
            if (1 == type) {//本地更新
                if (FileUtil.isImageExit(bannerEntity.getLocalImgUrl())) {
                    llAdvertising.setVisibility(View.VISIBLE);
                    ivAdvertising.setVisibility(View.VISIBLE);
                    ImageLoader.load(this, bannerEntity.getLocalImgUrl(), ivAdvertising);
                    activityUrl = bannerEntity.getActivityUrl();
                } else {
                    llAdvertising.setVisibility(View.GONE);
                    ivAdvertising.setVisibility(View.GONE);

                    //下载图片
                    if (!TextUtils.isEmpty(bannerEntity.getImageUrl())) {
                        String imgName = "bannerV" + bannerEntity.getVersion() + ".jpg";
                        Intent intent = new Intent(this, DownLoadImgService.class);
                        intent.putExtra("app_download_url", bannerEntity
                                .getImageUrl());
                        intent.putExtra("app_name", imgName);
                        startService(intent);
                    }
                }

            } else if (2 == type) {
                llAdvertising.setVisibility(View.GONE);
            }
        } else {
            llAdvertising.setVisibility(View.GONE);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceive(BannerEntity bannerEntity) {
        // The event payload is ignored; loadBanner rereads the banner from the global holder.
        loadBanner();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBannerList(List<BannerEntity> bannerList) {
        if (null != bannerList) {
            mBannerList = bannerList;
            llAdvertising.setVisibility(View.VISIBLE);
            bannerView.setVisibility(View.VISIBLE);
            bannerView.setImages(bannerList);
            bannerView.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // Opens only when the item has a URL and a user is logged in; with no account
                    // the tap does nothing.
                    String activityUrld = bannerList.get(position).getActivityUrl();
                    if (StringUtils.isNotEmpty(activityUrld)) {
                        Intent intent = new Intent(Camera2Activity.this, WebViewActivity.class);
                        intent.putExtra("is_show_title", true);
                        intent.putExtra("is_show_share", true);
                        SignInHuaweiId account = GlobalHandle.getInstance()
                                .getPfcGlobal().getLoginInfo();
                        int yiPaiId = GlobalHandle.getInstance()
                                .getPfcGlobal().yiPaiId();
                        if (account != null) {
                            String url = activityUrld;
                            // Only https URLs get the query string; each value is UTF-8
                            // URL-encoded, e.g. a page URL becomes
                            // "<url>?openId=...&ypid=...&uid=...&imei=...&androidId=...&channel=...&access_token=...".
                            // Other URLs are passed unchanged.
                            if (activityUrld.startsWith("https://")) {
                                try {
                                    url = activityUrld + "?openId=" + URLEncoder.encode(account.getOpenId(), "UTF-8") +
                                            "&ypid=" + yiPaiId +
                                            "&uid=" + URLEncoder.encode(account.getUid(), "UTF-8") +
                                            "&imei=" + URLEncoder.encode(SweetApplication.CONTEXT.getImei(), "UTF-8") +
                                            "&androidId=" + URLEncoder.encode(SweetApplication.CONTEXT.getAndroidId(), "UTF-8") +
                                            "&channel=" + URLEncoder.encode(FoundEnvironment.getChanal(), "UTF-8") +
                                            "&access_token=" + URLEncoder.encode(account.getAccessToken(), "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    // On an encoding failure url keeps the original activity URL
                                    // and the page still opens.
                                    e.printStackTrace();
                                }
                            }
                            intent.putExtra("url_rote", url);
                            startActivity(intent);
                        }
                    }
                }
            });
            bannerView.start();
        }
    }


    public void initFragment() {
        // The fragment goes into ll_menu_group, the drawer's content; it is created only after the
        // permission grant.
        mAlbumFragment = new AlbumFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.ll_menu_group, mAlbumFragment);
        transaction.commit();
    }

    /**
     * Acts only when the drawer is closed. For the start drawer the menu switches to CAMERA_MODE
     * unless it is already in GALLERY_MODE.
     */
    public void openDrawerLayout(int gravity) {
        if (mDrawerLayout != null) {

            if (!mDrawerLayout.isDrawerOpen(gravity)) {
                mDrawerLayout.openDrawer(gravity);
                if (Gravity.START == gravity) {
                    if (mMenuView.getMode() != CameraMenuView.GALLERY_MODE) {
                        mMenuView.viewTransform(CameraMenuView.CAMERA_MODE);

                    }
                }
            }
        }
    }

    /**
     * Mirror of openDrawerLayout: acts only when the drawer is open, and for the start drawer
     * switches the menu to GALLERY_MODE unless it is already in CAMERA_MODE.
     */
    public void closeDrawerLayout(int gravity) {
        if (mDrawerLayout != null) {
            if (mDrawerLayout.isDrawerOpen(gravity)) {
                mDrawerLayout.closeDrawer(gravity);
                if (Gravity.START == gravity) {
                    if (mMenuView.getMode() != CameraMenuView.CAMERA_MODE) {
                        mMenuView.viewTransform(CameraMenuView.GALLERY_MODE);
                    }
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStart = true;
        // Null before the permission grant; the callback starts the container itself in that case.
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
        // Undoes onCreate: detaches the drawer listener, stops location, clears the alive flag and
        // records access out, then starts AnalysisService again after that last event.
        if (mDrawerLayout != null) {
            mDrawerLayout.removeDrawerListener(this);
        }
        BDLocationManager.getInstance().stop();
        SPUtils.put(this, "CameraActivity", false);
        AnalysisUtil.getInstance().accessOut();
        Intent analysis = new Intent(this,
                AnalysisService.class);
        startService(analysis);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open album drawer and consumes the key; otherwise default handling
        // applies.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START)) {
                closeDrawerLayout(Gravity.START);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    public void rest() {
        mFinishCount = 2;
    }


    /**
     * The path is read from the application object, not passed in, and the photo goes straight to
     * AiActivity.
     */
    public void postTakePhoto() {
        FoundLog.d("Take Photo Success");

        gotoAiActivity(SweetApplication.CONTEXT.getImagePath());

    }


    @Override
    public void onSuccess(String path, Object obj) {
        // Forwards to the base handler only while isCreate() reports true.
        if (isCreate()) {
            super.onSuccess(path, obj);
        }
    }

    @Override
    public boolean canCallSign() {
        // Sign-in is allowed only after every permission has been granted.
        return isGranted;
    }

    @Override
    public void onSignSuccess(SignInHuaweiId signInResult) {
        if (!isShowInit) {
            isShowInit = true;
            checkUpdate();
            Intent intent = new Intent(this, ConfigCheckService.class);
            startService(intent);
        }
    }

    @Override
    public void onSignFail() {
        // A failed sign-in closes the screen.
        finish();
    }


    @Override
    public int getCheckLevel() {
        return 0;
    }

    private CameraPopWindow cameraPopWindow;


    /**
     * Runs only while the global showCamera flag is false. The pop window appears after 1000 ms
     * and closes at 4000 ms, so it shows for about 3 s, after which the flag is set and later
     * calls do nothing.
     */
    public void showGuide() {
        if (!GlobalHandle.getInstance().getPfcGlobal().showCamera()) {
            cameraPopWindow = new CameraPopWindow(this);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    //execute the task
                    cameraPopWindow.showAtLocation(mMenuView, Gravity.BOTTOM, 0, 0);
                }
            }, 1000);

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    //execute the task
                    cameraPopWindow.OnClose();
                    GlobalHandle.getInstance().getPfcGlobal().setShowCamera(true);
                }
            }, 4000);
        }
    }

    private View guideView;

    /**
     * Same timing as showGuide but toggles guideView. If iv_close dismisses it early, the 4000 ms
     * task still hides the view and sets the flag again.
     */
    public void showGuide2() {
        if (!GlobalHandle.getInstance().getPfcGlobal().showCamera()) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    //execute the task
                    guideView.setVisibility(View.VISIBLE);
                }
            }, 1000);

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    //execute the task
                    guideView.setVisibility(View.GONE);
                    GlobalHandle.getInstance().getPfcGlobal().setShowCamera(true);
                }
            }, 4000);
        }
    }

    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
        // 获得页面的主布局
        View mContent = mDrawerLayout.getChildAt(0);
        // The translation works out to width times slideOffset: for an 800 px drawer at offset
        // 0.25, scale is 0.75 and the content moves 800 * 0.25 = 200 px.
        float scale = 1 - slideOffset;

        Object tag = drawerView.getTag();

        // Only a drawer view tagged "LEFT" moves the content; other drawers slide over it.
        if ("LEFT".equals(tag)) {
            //设置左侧滑动
            mContent.setTranslationX((drawerView.getMeasuredWidth() * (1 - scale)));
            //发生变化时，需要重新绘制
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


    /**
     * Sends the image path to AiActivity with a shared-element transition from mMenuView.
     */
    public void gotoAiActivity(String imgPaht) {
        Intent intent = new Intent(this, AiActivity.class);
        intent.putExtra("image_path", imgPaht);
        // A non-empty banner list replaces activityUrl with its first entry's URL, so this also
        // changes what the iv_advertising click opens.
        if (mBannerList != null) {
            if (mBannerList.size() != 0) {
                activityUrl = mBannerList.get(0).getActivityUrl();
            }
        }
        // lottery_url is added only while the flag set by onNewIntent is true; push type 11 clears
        // it.
        if (isFromWebViewActivity) {
            intent.putExtra("lottery_url",activityUrl);
        }
        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation
                (this, mMenuView, getString(R.string.transition_cancel_name));


        startActivity(intent, options.toBundle());
    }

    @Override
    public void onCamera() {
        // Needs both the grant and the inflated container; without them a toast is shown instead.
        if (isGranted && mCameraContainer != null) {
            mCameraContainer.takePicture();
        } else {
            showToastLong("未授权权限，无法使用相关功能");
        }

    }

    @Override
    public void onGallery() {
        if (isGranted) {
            // The path comes from whatever the album fragment has chosen.
            String path = mAlbumFragment.getChooseFilePath();
            gotoAiActivity(path);
        } else {
            showToastLong("未授权限，无法使用相关功能");
        }
    }

    @Override
    public void onUser() {
        if (isGranted) {
            AnalysisUtil.getInstance().event("event_mine_in",getResources().getString(R.string.event_mine_in));
            Intent intent = new Intent(this, UserActivity.class);
            // Uses the menu's user icon as the shared element.
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation
                    (this, mMenuView.getIvUser(), getString(R.string.transition_user_name));


            startActivity(intent, options.toBundle());
        } else {
            showToastLong("未授权限，无法使用相关功能");
        }
    }

    @Override
    public void onActivity() {
        if (isGranted) {
            AnalysisUtil.getInstance().event("event_activity_in",getResources().getString(R.string.event_activity_in));
            Intent intent = new Intent(this, ActivityCenterActivity.class);
            // Uses the same user icon as onUser but a different transition name.
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation
                    (this, mMenuView.getIvUser(), getString(R.string.transition_activity_name));


            startActivity(intent, options.toBundle());
        } else {
            showToastLong("未授权限，无法使用相关功能");
        }
    }

    @Override
    public void onWardRobe() {
        // Taps that come too fast are ignored; otherwise the wardrobe opens only when a user is
        // logged in and nothing happens for a guest.
        if (NoFastClickUtils.isFastClick()) {
         //不处理快速点击效果
        } else {
            SignInHuaweiId  user = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
            if(user != null){

                AnalysisUtil.getInstance().event("event_wardrobe_in",getResources().getString(R.string.event_wardrobe_in));

                Intent intent = new Intent(this,MyWardRobeActivity.class);
               startActivity(intent);
            }

        }

    }

    @Override
    public void openCamera() {
        // Switching back to the camera means closing the album drawer.
        closeDrawerLayout(Gravity.START);
    }

    @Override
    public void openGallery() {
        AnalysisUtil.getInstance().event("event_album_in",getResources().getString(R.string.event_album_in));
        openDrawerLayout(Gravity.START);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                // The current flash state decides the toggle: torch turns it off and shows the
                // closed icon; any other state turns it on.
                if (mCameraContainer.getFlashLightState().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                    ivLeft.setImageResource(R.drawable.flash_close_icon);
                    mCameraContainer.lightOff();
                } else {
                    ivLeft.setImageResource(R.drawable.flash_icon);
                    mCameraContainer.lightOn();
                }
                break;
            case R.id.ll_right:
                mCameraContainer.switchCamera();
                break;
            case R.id.ll_close:
                // Hides the advertising area for this activity instance only; nothing is
                // persisted.
                llAdvertising.setVisibility(View.GONE);
                break;
            case R.id.iv_advertising:

                // Same URL building as a banner item tap, except the web view is opened without
                // is_show_share.
                if (StringUtils.isNotEmpty(activityUrl)) {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("is_show_title", true);
                    SignInHuaweiId account = GlobalHandle.getInstance()
                            .getPfcGlobal().getLoginInfo();
                    int yiPaiId = GlobalHandle.getInstance()
                            .getPfcGlobal().yiPaiId();
                    if (account != null) {
                        String url = activityUrl;
                        if (activityUrl.startsWith("https://")) {
                            try {
                                url = activityUrl + "?openId=" + URLEncoder.encode(account.getOpenId(), "UTF-8") +
                                        "&ypid=" + yiPaiId +
                                        "&uid=" + URLEncoder.encode(account.getUid(), "UTF-8") +
                                        "&imei=" + URLEncoder.encode(SweetApplication.CONTEXT.getImei(), "UTF-8") +
                                        "&androidId=" + URLEncoder.encode(SweetApplication.CONTEXT.getAndroidId(), "UTF-8") +
                                        "&channel=" + URLEncoder.encode(FoundEnvironment.getChanal(), "UTF-8") +
                                        "&access_token=" + URLEncoder.encode(account.getAccessToken(), "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        intent.putExtra("url_rote", url);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.iv_close:
            case R.id.rl_group:
                // Records the guide as seen so showGuide and showGuide2 will not show it again.
                GlobalHandle.getInstance().getPfcGlobal().setShowCamera(true);
                guideView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
