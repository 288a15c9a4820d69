/*
 * Downloads images named by start intents into the launch image folder through the presenter,
 * which reports back through this class's callbacks tagged "action_download_img". On success the
 * saved path decides which stored global entity (launch or banner) gets the local image path, and
 * banner updates are also posted on the EventBus. A counter of pending downloads goes up on each
 * start and down on each success or failure, and the service stops itself when it returns to zero.
 */
package com.solberia.wisecamera.update.view;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.solberia.wisecamera.common.GlobalHandle;
import com.solberia.wisecamera.common.entity.BannerEntity;
import com.solberia.wisecamera.common.entity.LaunchEntity;
import com.solberia.wisecamera.update.presenter.DownLoadImgPresenter;
import com.solberia.wisecamera.util.FileUtil;

import huawei.wisecamera.foundation.arch.protocol.IFoundView;
import huawei.wisecamera.foundation.log.FoundLog;

import org.greenrobot.eventbus.EventBus;

public class DownLoadImgService extends Service implements IFoundView {

    /**
     * Intent extra keys read in onStartCommand; the two type markers are matched against the saved
     * file path in onSuccess to pick which global entity to update.
     */
    public static final String IMAGE_NAME           = "app_name";
    public static final String IMAGE_DOWNLOAD_URL   = "app_download_url";
    public static final String IMAGE_TYPE_LAUNCH    = "launchV";
    public static final String IMAGE_TYPE_BANNER    = "bannerV";

    private DownLoadImgPresenter mPresenter;


    /**
     * Downloads started but not yet reported through onSuccess or onFail.
     */
    private int downlodCount;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        mPresenter = new DownLoadImgPresenter(this);
        downlodCount = 0;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {

            String imgUrl   = intent.getStringExtra(IMAGE_DOWNLOAD_URL);
            String imgName  = intent.getStringExtra(IMAGE_NAME);

            // A missing or empty URL stops the service instead of starting a download.
            if (!TextUtils.isEmpty(imgUrl)) {

                // Counted before the presenter call so the matching decrement in a callback finds
                // it; e.g. two starts give 2, and only the second callback brings it to 0 and
                // stops the service.
                downlodCount ++ ;
                mPresenter.downloadImg(imgUrl, FileUtil.getLaunchImageFolder(),imgName);

            } else {

                this.stopSelf();
            }

        }

        // A null intent skips all work and only returns the base class result.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void start(String path, String message, boolean cancel) {
        Log.d("debug" , "=====start()====path========"+path);

    }

    @Override
    public void onFinish(String path) {

    }

    @Override
    public Context context() {
        return this;
    }

    @Override
    public void onSuccess(String path, Object obj) {

        // Only the image-download tag is handled, and obj is taken as the saved file path.
        if ("action_download_img".equals(path)) {

            FoundLog.d("下载成功："+obj);
            Log.d("debug" , "=====onSuccess()====path========"+path);

            String imgPath = (String)obj;

            if (!TextUtils.isEmpty(imgPath)) {

                // The type is chosen by substring: a path holding launchV updates the launch
                // entity, one holding bannerV the banner entity, and a path holding neither only
                // lowers the counter.
                if (imgPath.contains(IMAGE_TYPE_LAUNCH)) {

                    LaunchEntity lanuchEntity = GlobalHandle.getInstance().getPfcGlobal().getLaunchInfo();

                    // With no stored launch entity or no file on disk, the stored launch info is
                    // cleared to null rather than kept.
                    if (null != lanuchEntity && FileUtil.isImageExit(imgPath)) {

                        lanuchEntity.setLocalImgUrl(imgPath);

                        GlobalHandle.getInstance().getPfcGlobal().setLaunchInfo(lanuchEntity);

                    } else {

                        GlobalHandle.getInstance().getPfcGlobal().setLaunchInfo(null);
                    }

                } else if (imgPath.contains(IMAGE_TYPE_BANNER)) {

                    BannerEntity bannerEntity = GlobalHandle.getInstance().getPfcGlobal().getBannerInfo();

                    if (bannerEntity != null && FileUtil.isImageExit(imgPath)) {

                        bannerEntity.setLocalImgUrl(imgPath);

                        GlobalHandle.getInstance().getPfcGlobal().setBannerInfo(bannerEntity);

                        // Subscribers receive the updated banner; if the banner check fails, the
                        // stored banner entity is left as it was.
                        EventBus.getDefault().post(bannerEntity);
                    }
                }
            }

            // Lowered for every tagged success, whatever the path type and even for an empty path.
            downlodCount -- ;

            if (downlodCount == 0) {

                this.stopSelf();
            }
        }
    }

    @Override
    public void onFail(String path, String message) {
        if ("action_download_img".equals(path)) {

            // A failure also counts as finished, so a mix of successes and failures still brings
            // the counter to zero.
            downlodCount -- ;

            if (downlodCount == 0) {

                this.stopSelf();
            }

            Log.d("debug" , "=====onFail()====path========"+path);
        }
    }



    @Override
    public void onProgress(String path, int current, int total) {

    }
}
