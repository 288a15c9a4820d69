/*
 * Launch screen that either forwards straight to CameraActivity or first shows a splash image for
 * a set time. The choice comes from SweetApplication.CONTEXT.isNeedLaunch(). When a splash is
 * needed, the screen goes immersive, sizes the strip below the image and asks for camera, storage,
 * location and phone-state permissions. Only after all of these are granted does it clear the
 * flag, connect to HMS, pick the splash image from cached launch info and post a delayed jump
 * timed by residenceTime. A denial closes the screen with a toast.
 */
package com.solberia.wisecamera.welcome;

import android.Manifest;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solberia.wisecamera.CameraActivity;
import com.solberia.wisecamera.R;
import com.solberia.wisecamera.SweetApplication;
import com.solberia.wisecamera.common.GlobalHandle;
import com.solberia.wisecamera.common.entity.LaunchEntity;
import com.solberia.wisecamera.update.view.DownLoadImgService;
import com.solberia.wisecamera.util.DisplayUtil;
import com.solberia.wisecamera.util.FileUtil;
import com.solberia.wisecamera.util.ImageLoader;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.tbruyelle.rxpermissions2.RxPermissions;

import huawei.wisecamera.foundation.view.FoundActivity;

import io.reactivex.functions.Consumer;

public class WelcomeActivity extends FoundActivity {
    @BindView(R.id.iv_launch)
    ImageView ivLaunch;
    @BindView(R.id.ll_launch)
    LinearLayout llLaunch;
    /**
     * Splash duration in milliseconds; it is replaced by the launch info timeout, given in
     * seconds, whenever that timeout is nonzero.
     */
    private int residenceTime = 3000;
    private final Handler mHandler = new Handler();
    public static final int minHeight = 60;
    /**
     * Width-to-height ratio of the splash image, used to predict the image's on-screen height from
     * the screen width.
     */
    public static final float imgPercent = 1080F / 1650F; //图片宽/高

    @Override
    public void onSuccess(String path, Object obj) {

    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Even when no splash is needed, HMS is still connected, so the push token is requested on
        // this path too.
        if (!SweetApplication.CONTEXT.isNeedLaunch()) {
            initHms();
            Intent intent = new Intent(WelcomeActivity.this, CameraActivity.class);
            startActivity(intent);
            finish();
        } else {
            setContentView(R.layout.activity_welcome);
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(option);
            ButterKnife.bind(this);
            // Sized before the permission result with the navigation bar subtracted, because the
            // bar is already visible at that point.
            reFreshLaunchLayout(false);

            RxPermissions rxPermission = new RxPermissions(this);
            // RxPermissions emits a single Boolean here, which is true only when every listed
            // permission is granted.
            rxPermission.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (granted) {
                                reFreshLaunchLayout(true);
                                initHms();

                                // The flag is cleared only after a grant, so a refusal brings back
                                // the splash and the permission request on the next launch.
                                SweetApplication.CONTEXT.setIsNeedLaunch(false);

                                LaunchEntity entity = GlobalHandle.getInstance().getPfcGlobal().getLaunchInfo();
                                if (entity != null) {
                                    // A timeout of 0 keeps the 3000 ms default; otherwise seconds
                                    // become milliseconds, so 5 gives 5000.
                                    residenceTime = entity.getTimeout() == 0 ? residenceTime : entity.getTimeout() * 1000;
                                    if(FileUtil.isImageExit(entity.getLocalImgUrl())){
                                        ImageLoader.load(WelcomeActivity.this,entity.getLocalImgUrl(),ivLaunch);
                                    }else if( !TextUtils.isEmpty(entity.getImgurl())){//本地图片不存在时,后台下载服务器上的图片
                                        // The file is fetched by the background service, and
                                        // ivLaunch is not set on this path.
                                        String fileName = "launchV"+entity.getVersion() + ".jpg";
                                        Intent intent = new Intent(WelcomeActivity.this, DownLoadImgService.class);
                                        intent.putExtra("app_download_url",entity.getImgurl());
                                        intent.putExtra("app_name",fileName);
                                        startService(intent);
                                    }
                                }else {//本地之前没有数据缓存,显示为默认的
                                    ivLaunch.setImageResource(R.drawable.welcome_launch);
                                }

                                //跳转
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(WelcomeActivity.this, CameraActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                },residenceTime);

                            } else {
                                //用户拒绝了授权
                                WelcomeActivity.this.finish();
                                showToastLong("未授权权限，无法使用相关功能");
                            }
                        }
                    });
        }
    }

    /**
     * Sets llLaunch's height to the space left below the splash image. For example, a width of
     * 1080 gives an image height of 1080 / (1080/1650) = 1650; with a real height of 2160 and a 72
     * px status bar, the granted case leaves 438 px. The result never falls below minHeight passed
     * through DisplayUtil.dip2px.
     */
    public void reFreshLaunchLayout(boolean isGranted) {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();

        Point size = new Point();
        // getRealSize includes the system bar areas, which is why the bars are subtracted
        // explicitly below.
        defaultDisplay.getRealSize(size);
        int screenWidth = size.x;
        int screenheight = size.y;

        int imgBestHeight = (int)(screenWidth / imgPercent);
        int tempHeight = 0;
        if(!isGranted){//导航栏在授权前就已经显示出来了
            tempHeight = screenheight -imgBestHeight - getStatusBarHeight() - getNavigationBarHeight();
        }else {
            tempHeight = screenheight -imgBestHeight - getStatusBarHeight();
        }
        if(tempHeight<DisplayUtil.dip2px(getApplicationContext(),minHeight)){
            tempHeight = DisplayUtil.dip2px(getApplicationContext(),minHeight);
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llLaunch.getLayoutParams();
        layoutParams.height = tempHeight;
        llLaunch.setLayoutParams(layoutParams);
    }

    public void initHms(){//链接华为hms
        HMSAgent.connect(this, new ConnectHandler() {
            @Override
            public void onConnect(int rst) {
                // The token is requested whatever result code rst carries.
                getToken();
                Log.d("HMSDebug", "HMS connect end:" + rst);
            }
        });
    }

    //华为推送
    private void getToken() {
        Log.d("debug", "get token: begin");
        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int rtnCode) {
                Log.d("debug", "get token: end" + rtnCode);
            }
        });
    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight() {
        // Looks up the platform's own dimension by name in the android package and returns it in
        // pixels.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * 判断是否存在NavigationBar
     */
    public boolean isNavigationBarShow() {
        //比较屏幕真实高度与可用高度,不同则说明有navigation bar
        WindowManager windowManager = this.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        Point realSize = new Point();
        display.getSize(size);
        display.getRealSize(realSize);
        // getSize leaves out the area taken by system decorations such as the navigation bar,
        // while getRealSize does not, so a difference means the bar takes up space.
        return realSize.y != size.y;
    }

    /**
     * 获取NavigationBar的高度
     */
    public int getNavigationBarHeight() {
        // Returns 0 when no bar takes up space, so reFreshLaunchLayout subtracts nothing in that
        // case.
        if (!isNavigationBarShow()) {
            return 0;
        } else {
            int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            return getResources().getDimensionPixelSize(resourceId);
        }

    }
}
