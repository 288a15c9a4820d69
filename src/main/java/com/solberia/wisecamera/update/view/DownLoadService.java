/*
 * Downloads an APK through the presenter and mirrors its progress in a notification and in
 * ProgressEntity events on the EventBus. A start intent with type_action 1 and key_download_url
 * begins the download, and the presenter then reports through the callbacks tagged
 * "action_download". On success the package installer is opened for the saved file, and 100 ms
 * later the notification is cancelled, a finished event is posted and the service stops. On
 * failure the notification carries a pending intent that restarts this service with the same URL.
 * Events use state 1 while running, 2 after the installer is opened and 3 on failure.
 */
package com.solberia.wisecamera.update.view;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.update.entity.ProgressEntity;
import com.solberia.wisecamera.update.presenter.DownLoadPresenter;
import com.solberia.wisecamera.util.FileUtil;

import huawei.wisecamera.foundation.arch.protocol.IFoundView;
import huawei.wisecamera.foundation.log.FoundLog;
import huawei.wisecamera.foundation.notification.ProgressNotificationManager;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class DownLoadService extends Service implements IFoundView {

    /**
     * Highest progress value seen so far; reset to 0 before each download and after success so a
     * new run's progress isn't filtered out.
     */
    private int mCurrent        = 0;
    /**
     * Last requested URL, kept so onFail can build a retry intent for it.
     */
    private String url;
    private DownLoadPresenter mPresenter;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        mPresenter = new DownLoadPresenter(this);
        // The notification is prepared once per service instance and only shown when the presenter
        // reports start.
        ProgressNotificationManager.instance().initNotify(R.drawable.notification_launcher, "应用更新", "开始下载...");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null){
            // Only type_action 1 starts a download; any other value or a missing extra (default
            // -1) is ignored and the service keeps running.
            int action = intent.getIntExtra("type_action", -1);
            if (1 == action) {
                url = intent.getStringExtra("key_download_url");
                startDownLoad(url);
            }

        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 开始下载
     * @param url
     */
    public void startDownLoad(String url){
        // An empty URL is ignored without stopping the service.
        if (!TextUtils.isEmpty(url)) {
            mCurrent = 0;
            mPresenter.download(url, FileUtil.getAppDownLoadFolder(), FileUtil.getDownLoadApkName());
        }
    }

    @Override
    public void onDestroy() {
        if(mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void start(String path, String message, boolean cancel) {
        if ("action_download".equals(path)) {
            // Shows the notification and posts progress 0 of 100 in state 1.
            ProgressNotificationManager.instance().startNotify();
            EventBus.getDefault().post(new ProgressEntity(0, 100, 1));
        }

    }

    @Override
    public Context context() {
        return this;
    }

    @Override
    public void onSuccess(String path, Object obj) {

        if("action_download".equals(path)){

            FoundLog.d("下载成功："+obj);
            Intent mInstallApkIntent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed to launch an activity from a service context; the grant flags let
            // the installer read the file behind a content URI.
            mInstallApkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mInstallApkIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            File mApkFile   = new File((String) obj);
            Uri uri         = null;
            // From API 24 file URIs can't be shared with other apps, so the file is exposed
            // through the FileProvider authority; older versions use the plain file URI.
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(this, "com.solberia.wisecamera.fileprovider", mApkFile);
            } else {
                uri = Uri.fromFile(mApkFile);
            }
            mInstallApkIntent.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(mInstallApkIntent);
            // Cleanup, the state-2 event and stopSelf run 100 ms later on a Handler bound to the
            // calling thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ProgressNotificationManager.instance().cancelNotify();
                    EventBus.getDefault().post(new ProgressEntity(100, 100, 2));
                    DownLoadService.this.stopSelf();
                }
            }, 100);

            mCurrent = 0;
        }
    }

    @Override
    public void onFail(String path, String message) {
        if ("action_download".equals(path)) {
            FoundLog.d("下载失败！");

            // The retry intent carries the same extras onStartCommand reads, so tapping the
            // notification restarts the download of the stored URL; FLAG_CANCEL_CURRENT replaces
            // any earlier pending intent with request code 0.
            Intent intent = new Intent(this, DownLoadService.class);
            intent.putExtra("type_action", 1);
            intent.putExtra("key_download_url", url);
            PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);


            ProgressNotificationManager.instance().completeNotify("下载失败，点击重试！", pendingIntent);
            // Posts progress 0 with state 3; the service stays running, waiting for a retry.
            EventBus.getDefault().post(new ProgressEntity(0, 100, 3));
        }
    }

    @Override
    public void onFinish(String path) {

    }

    @Override
    public void onProgress(String path, int current, int total) {
        if ("action_download".equals(path)) {
            // Values not above the last one are dropped, e.g. 40 after 50 does nothing, so the
            // notification and events only move forward.
            if(mCurrent < current){
                mCurrent = current;
                FoundLog.d("已下载："+current+"，总进度："+total);
                // Below total the bar is refreshed; at or above total the notification switches to
                // the installing message.
                if (current < total) {
                    ProgressNotificationManager.instance().refreshProgress(total, current);

                } else {
                    ProgressNotificationManager.instance().completeNotify("下载成功，正在安装...");
                }
                EventBus.getDefault().post(new ProgressEntity(current, total, 1));
            }
        }
    }


}
