/*
 * Downloads an image through the DownLoadImgUtil singleton and reports start, finish, success and
 * failure to a view. downloadImg first checks for a network, then tells the view the request
 * started. If another download is running, it re-enters itself every 2 seconds until the singleton
 * is free. The download callbacks only pack the action and result into a Message; MessageHandler,
 * bound to the thread that created the presenter, unpacks it and calls the view, which it holds
 * weakly. onDestroy drops pending messages and retries.
 */
package com.solberia.wisecamera.update.presenter;

import android.os.Handler;
import android.os.Message;

import huawei.wisecamera.foundation.arch.impl.FoundPresenter;
import huawei.wisecamera.foundation.arch.protocol.IFoundView;
import huawei.wisecamera.foundation.http.DownLoadImgUtil;
import huawei.wisecamera.foundation.http.NetworkUtil;

import java.lang.ref.WeakReference;

public class DownLoadImgPresenter extends FoundPresenter implements DownLoadImgUtil.OnDownloadListener {
    public static final String ACTION_DOWNLOAD = "action_download_img";

    /**
     * Bundle key carrying the action name inside each Message; the RESULT_* values go in
     * Message.what.
     */
    static final String ACTION_REQUEST_PATH = "action_request_path";
    static final int RESULT_SUCCESS = 0;
    static final int RESULT_FAIL = 1;

    private MessageHandler messageHandler;

    public DownLoadImgPresenter(IFoundView view) {
        super(view);
        messageHandler = new MessageHandler(view);
    }

    /**
     * Always true, so every request is checked for connectivity.
     */
    private boolean needCheckNetwork() {
        return true;
    }

    /**
     * With no network, reports a failure for path to the view and returns true; callers must stop
     * when it does.
     */
    @Override
    public boolean onIntercept(String path) {
        boolean isIntercept = false;
        if (needCheckNetwork()
                && (NetworkUtil.getNetworkType() == NetworkUtil.NETWORK_NONE)) {
            getIView().onFail(path, "无法连接网络");
            isIntercept = true;
        }
        return isIntercept;
    }

    public void downloadImg(final String url, final String imgPath, final String imgName) {
        if (onIntercept(ACTION_DOWNLOAD)) {
            return;
        }
        getIView().start(ACTION_DOWNLOAD, "正在请求...", false);
        // While the utility is busy, each retry repeats the network check and the start
        // notification, with no limit on the number of retries.
        if (DownLoadImgUtil.getInstance().isDownloading()) {
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    downloadImg(url, imgPath, imgName);
                }
            }, 2000);
            return;
        }
        // This presenter is the listener, so the callbacks below receive the outcome.
        DownLoadImgUtil.getInstance().download(ACTION_DOWNLOAD, url, imgPath, imgName, this);
    }

    @Override
    public void onDownloadSuccess(String action, String path) {
        Message message = new Message();
        message.obj = path;
        message.what = RESULT_SUCCESS;
        message.getData().putString(ACTION_REQUEST_PATH, action);
        messageHandler.sendMessage(message);
    }

    @Override
    public void onDownloadFailed(String action) {
        // Sends a fixed failure text as msg.obj, which handleMessage casts to String for onFail.
        Message message = new Message();
        message.obj = "图片下载失败";
        message.what = RESULT_FAIL;
        message.getData().putString(ACTION_REQUEST_PATH, action);
        messageHandler.sendMessage(message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels queued results and pending 2-second retries so that none reach the view after
        // destroy.
        messageHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Static, with a weak view reference, so queued messages do not keep the view alive.
     */
    private static class MessageHandler extends Handler {
        WeakReference<IFoundView> weakReference;

        MessageHandler(IFoundView presenter) {
            this.weakReference = new WeakReference<IFoundView>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The action comes back from the bundle, so onFinish and onSuccess or onFail get the
            // same path the download was started with.
            String action = msg.getData().getString(ACTION_REQUEST_PATH);
            switch (msg.what) {
                case RESULT_SUCCESS:
                    // onFinish always runs before onSuccess or onFail; if the view has been
                    // collected, the message is dropped.
                    if (weakReference.get() != null) {
                        weakReference.get().onFinish(action);
                        weakReference.get().onSuccess(action, msg.obj);
                    }
                    break;
                case RESULT_FAIL:
                    if (weakReference.get() != null) {
                        weakReference.get().onFinish(action);
                        weakReference.get().onFail(action, (String) msg.obj);
                    }
                    break;
            }
        }
    }
}
