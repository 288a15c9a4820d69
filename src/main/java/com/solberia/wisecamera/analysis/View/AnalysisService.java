/*
 * Runs a one-shot background upload of stored analytics events and then stops itself. A start
 * request either forces the upload or goes ahead only when the upload interval has passed. The
 * presenter sends the events and reports back through the IFoundView callbacks. On a 200 result
 * the service saves the start time as the last upload, deletes the sent events by that time, and
 * posts through EventBus any share result it was handed.
 */
package com.solberia.wisecamera.analysis.View;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.solberia.wisecamera.analysis.AnalysisConstant;
import com.solberia.wisecamera.analysis.AnalysisUtil;
import com.solberia.wisecamera.analysis.presenter.AnalysisPresenter;
import com.solberia.wisecamera.wxapi.WXShareEntity;

import huawei.wisecamera.foundation.arch.protocol.IFoundView;
import huawei.wisecamera.foundation.http.HttpBaseResult;

import org.greenrobot.eventbus.EventBus;

public class AnalysisService extends Service implements IFoundView {
    /**
     * True while an upload is in flight; start requests that arrive during that time are ignored,
     * so uploads never overlap.
     */
    private boolean isBusy;
    private AnalysisPresenter mPresenter;
    /**
     * Time of the accepted request, passed both to queryEvent and later to setUploadTime and
     * clearEvent, so the same rows are sent and then removed.
     */
    private long startTime;
    private WXShareEntity mWXShareEntity;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        mPresenter = new AnalysisPresenter(this);
        isBusy = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && !isBusy) {
            startTime = System.currentTimeMillis();
            boolean isForce = intent.getBooleanExtra(AnalysisConstant.ISFORECE_UPLOAD_KEY, false);

            // Kept until a successful upload and then posted; each accepted request replaces it.
            mWXShareEntity = intent.getParcelableExtra("wxshare_result");
            if (isForce) {
                isBusy = true;
                mPresenter.uploadEvents(startTime);
            } else if (AnalysisUtil.getInstance().isEventNeedUpload(startTime)) {
                isBusy = true;
                mPresenter.uploadEvents(startTime);
            } else if (!isBusy) {
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void start(String bizCode, String errorMsg, boolean isBackGround) {

    }

    @Override
    public void onSuccess(String bizCode, Object object) {
        if (AnalysisPresenter.ACTION_UPLOAD_EVENTS.equals(bizCode)) {
            HttpBaseResult httpBaseResult = mPresenter.getParcel().opt(object,HttpBaseResult.class);
            if (httpBaseResult != null && "200".equals(httpBaseResult.getResultCode())) {
                AnalysisUtil.getInstance().setUploadTime(startTime);
                AnalysisUtil.getInstance().clearEvent(startTime);
                isBusy = false;
                if(mWXShareEntity!=null) {
                    EventBus.getDefault().post(mWXShareEntity);
                    mWXShareEntity=null;
                }
            }
        }
        // The service stops in every case, and a non-200 result frees it as well.
        isBusy = false;
        stopSelf();
    }

    @Override
    public void onFail(String bizCode, String msg) {
        // Also reached when there are no events to send, so an empty queue just stops the service.
        isBusy = false;
        stopSelf();
    }

    @Override
    public void onFinish(String bizCode) {

    }

    @Override
    public void onProgress(String bizCode, int totalSize, int progress) {

    }

    @Override
    public Context context() {
        return this;
    }
}
