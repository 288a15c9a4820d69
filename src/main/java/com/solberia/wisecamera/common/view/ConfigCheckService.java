/*
 * Runs as a short-lived started service that fetches the user's remote configuration and applies
 * its banner and boot-screen parts. onCreate builds a UserInfoPresenter with this service as its
 * view, and onStartCommand asks it for the config. The presenter answers through the IFoundView
 * callbacks onSuccess or onFail, and both end with stopSelf. Banner data is stored through
 * GlobalHandle's getPfcGlobal, downloaded through DownLoadImgService and posted on the default
 * EventBus, while boot-screen data is stored and its image downloaded the same way.
 */
package com.solberia.wisecamera.common.view;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.solberia.wisecamera.common.GlobalHandle;
import com.solberia.wisecamera.common.entity.BannerEntity;
import com.solberia.wisecamera.common.entity.ConfigEntity;
import com.solberia.wisecamera.common.entity.LaunchEntity;
import com.solberia.wisecamera.update.view.DownLoadImgService;
import com.solberia.wisecamera.user.presenter.UserInfoPresenter;
import com.solberia.wisecamera.util.FileUtil;
import com.google.gson.Gson;

import huawei.wisecamera.foundation.arch.protocol.IFoundView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ConfigCheckService extends Service implements IFoundView {
    /**
     * Receives this service as its view, so request results come back to onSuccess and onFail
     * below.
     */
    private UserInfoPresenter mUserInfoPresenter;
    private static final String TAG = "CofingCheckService";

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service and cannot bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mUserInfoPresenter = new UserInfoPresenter(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mUserInfoPresenter != null) {
            // Each start command issues a new request; if several starts arrive before a reply,
            // the first reply's stopSelf ends the service for all of them.
            mUserInfoPresenter.getUserConfig();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void start(String action, String message, boolean justUi) {

    }

    @Override
    public void onProgress(String action, int currentCount, int totalCount) {

    }

    @Override
    public Context context() {
        return this;
    }

    @Override
    public void onSuccess(String action, Object object) {
        // Only the user-config action is handled here; any other action still reaches stopSelf
        // below and ends the service.
        if ("action_getuser_config".equals(action)) {
            Gson gson = new Gson();
            // Serialising the delivered object and parsing it back turns whatever type the
            // presenter passed into a ConfigEntity; Gson drops any fields that ConfigEntity does
            // not declare.
            String temp = gson.toJson(object);
            ConfigEntity config = gson.fromJson(temp, ConfigEntity.class);
            if (null != config) {
                //Banner活动信息
                if (config.getBanner() != null) {
                    //展示Banner列表
                    if (config.getBannerList() != null) {
                        // A non-null banner list takes priority: the list is posted as it is, and
                        // the single banner in the same config is then ignored.
                        handlerBannerList(config.getBannerList());
                    } else {
                        //展示单个Banner
                        handlerBanner(config.getBanner());
                    }
                }
                if (config.getBootScreen() != null) {
                    //存储开屏信息并下载图片
                    handlerLaunch(config.getBootScreen());
                } else {
                    // A config without boot-screen data clears the stored launch info, so no
                    // earlier boot screen stays stored.
                    GlobalHandle.getInstance().getPfcGlobal().setLaunchInfo(null);
                }
            }
        }
        // Runs after every success callback whatever the action, so the service lives for one
        // request only.
        this.stopSelf();

    }

    private void handlerLaunch(LaunchEntity launch) {
        try {
            if (null != launch) {
                LaunchEntity oldLaunch = GlobalHandle.getInstance().getPfcGlobal().getLaunchInfo();
                // An unchanged image URL keeps the stored info and image as they are; only the URL
                // is compared here, not the version.
                if (oldLaunch != null && oldLaunch.getImgurl().equals(launch.getImgurl())) {
                    Log.i(TAG, "the version of the old launch info is not up the version of the new launch info!");
                } else {
                    // The old image file is removed before the new info overwrites the record that
                    // points to it, because after that its path would be lost.
                    if (oldLaunch != null && FileUtil.isImageExit(oldLaunch.getLocalImgUrl())) {
                        FileUtil.deleteFile(oldLaunch.getLocalImgUrl());
                    }
                    GlobalHandle.getInstance().getPfcGlobal().setLaunchInfo(launch);
                    //开启下载开屏图片服务
                    String launchName = "launchV" + launch.getVersion() + ".jpg";
                    Intent it = new Intent(this, DownLoadImgService.class);
                    it.putExtra("app_download_url", launch.getImgurl());
                    it.putExtra("app_name", launchName);
                    startService(it);
                    Log.i(TAG, "save launch info and download launch image!");
                }
            } else {
                GlobalHandle.getInstance().getPfcGlobal().setLaunchInfo(null);
            }
        } catch (Exception e) {
            // Failures are printed and swallowed, so onSuccess still reaches stopSelf.
            e.printStackTrace();
        }
    }

    private void handlerBannerList(List<BannerEntity> bannerList) {
        // The list is posted without being stored or downloaded, and EventBus delivers it to
        // subscribers of a List event.
        EventBus.getDefault().post(bannerList);
    }

    private void handlerBanner(BannerEntity banner) {
        try {
            if (null != banner) {
                // The stored banner decides between a first save, reuse of the image already
                // downloaded, or a new download.
                BannerEntity oldBanner = GlobalHandle.getInstance().getPfcGlobal().getBannerInfo();
                //oldbanner为空，进行存储
                if (oldBanner == null) {
                    // The activity counts as running while the current time is before the end
                    // time; e.g. current 1000 and end 2000 give -1000, which is below zero, so it
                    // is active, while equal times already count as expired.
                    if (banner.getCurrentTime() - banner.getEndTime() < 0) {
                        // Only show type 1 is displayed; any other value calls bannerInfo with an
                        // empty string and is logged as a finished activity.
                        if (banner.getShowType() == 1) {
                            saveAndDownLoadBannerImg(banner);
                            Log.i(TAG, "old banner is empty,Banner activity is active,download img and save info!");
                        } else {
                            GlobalHandle.getInstance().getPfcGlobal().bannerInfo("");
                            Log.i(TAG, "Banner activity is finish because showtype is 2!");
                        }
                    } else {
                        GlobalHandle.getInstance().getPfcGlobal().bannerInfo("");
                        Log.i(TAG, "Banner activity is finish because activty have expired!");
                    }

                } else {
                    //判断是否有新的活动
                    if (banner.getVersion() >= oldBanner.getVersion()) {
                        // Reached only when the new version is at least the stored one, e.g. 5
                        // against 5 or 6 against 5; a lower version leaves the stored banner
                        // untouched, but the new one is still posted below.
                        if (banner.getCurrentTime() - banner.getEndTime() < 0) {
                            if (banner.getShowType() == 1) {
                                // With the same image URL, the downloaded file is reused by
                                // copying its local path into the new banner, and the image is
                                // downloaded again only if that file is missing.
                                if (oldBanner.getImageUrl().equals(banner.getImageUrl())) {
                                    if (FileUtil.isImageExit(oldBanner.getLocalImgUrl())) {
                                        banner.setLocalImgUrl(oldBanner.getLocalImgUrl());
                                        GlobalHandle.getInstance().getPfcGlobal().setBannerInfo(banner);
                                    } else {
                                        saveAndDownLoadBannerImg(banner);
                                    }
                                    Log.i(TAG, "old banner is exist,New banner img is same as old banner img,so save info!");
                                } else {
                                    // A different URL makes the old file obsolete, so it is
                                    // deleted before the new image is fetched.
                                    if (FileUtil.isImageExit(oldBanner.getLocalImgUrl())) {
                                        //以前下载的Banner图删除掉
                                        FileUtil.deleteFile(oldBanner.getLocalImgUrl());
                                    }
                                    saveAndDownLoadBannerImg(banner);
                                    Log.i(TAG, "old banner is exist,New banner img is not same as old banner img,so download img and save info!");
                                }
                            } else {
                                GlobalHandle.getInstance().getPfcGlobal().bannerInfo("");
                                Log.i(TAG, "Banner activity is finish because showtype is 2!");
                            }
                        } else {
                            GlobalHandle.getInstance().getPfcGlobal().bannerInfo("");
                            Log.i(TAG, "Banner activity is finish because activty have expired!");
                        }
                    }
                }

            }
            // Posted after every branch that finishes without an exception, including a null
            // banner or one with a lower version, so subscribers get the server's banner even when
            // nothing was stored.
            EventBus.getDefault().post(banner);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载图片并存储信息
     */
    private void saveAndDownLoadBannerImg(BannerEntity newBanner) {
        // The info is stored before the download starts, and this method sets no local image path
        // on it; the file name follows the version, e.g. version 4 gives bannerV4.jpg.
        GlobalHandle.getInstance().getPfcGlobal().setBannerInfo(newBanner);
        //开启下载Banner图片服务
        String bannerName = "bannerV" + newBanner.getVersion() + ".jpg";
        Intent it = new Intent(this, DownLoadImgService.class);
        it.putExtra("app_download_url", newBanner.getImageUrl());
        it.putExtra("app_name", bannerName);
        startService(it);
    }

    @Override
    public void onFinish(String action) {

    }

    @Override
    public void onFail(String action, String message) {
        // No retry is made: the service stops, and the stored banner and launch info stay as they
        // were.
        Log.e(TAG, "get config is fail,the message is " + message);
        this.stopSelf();
    }
}
