/*
 * Downloads a file through the DownLoadUtil singleton for IDownLoadPresenter callers and relays
 * start, progress, finish, success and failure to a view. download checks for a network, tells the
 * view the request started and hands itself to DownLoadUtil as the listener. Each listener
 * callback only packs its action and result into a Message. MessageHandler, created on the
 * presenter's thread, unpacks it and calls the view, which it holds weakly. onDestroy drops
 * anything still queued.
 */
package com.solberia.wisecamera.update.presenter;

import android.os.Handler;
import android.os.Message;

import huawei.wisecamera.foundation.arch.impl.FoundPresenter;
import huawei.wisecamera.foundation.arch.protocol.IFoundView;
import huawei.wisecamera.foundation.http.DownLoadUtil;
import huawei.wisecamera.foundation.http.NetworkUtil;

import java.lang.ref.WeakReference;

public class DownLoadPresenter extends FoundPresenter implements IDownLoadPresenter, DownLoadUtil.OnDownloadListener {
    public static final String ACTION_DOWNLOAD = "action_download";

    /**
     * Bundle key for the action name; Message.what holds a RESULT_* code, and arg1 holds the
     * progress for RESULT_PROGRESS.
     */
    static final String ACTION_REQUEST_PATH = "action_request_path";
    static final int RESULT_SUCCESS = 0;
    static final int RESULT_FAIL = 1;
    static final int RESULT_PROGRESS = 2;

    private MessageHandler messageHandler;

    public DownLoadPresenter(IFoundView view) {
        super(view);
        messageHandler = new MessageHandler(view);
    }

    /**
     * Always true, so connectivity is checked before every download.
     */
    private boolean needCheckNetwork() {
        return true;
    }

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

    @Override
    public void download(String url, String targetFilePath, String fileName) {
        if (onIntercept(ACTION_DOWNLOAD)) {
            return;
        }
        getIView().start(ACTION_DOWNLOAD, "正在请求...", false);
        // Passing this makes the callbacks below receive the outcome.
        DownLoadUtil.getInstance().download(ACTION_DOWNLOAD, url, targetFilePath, fileName, this);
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
    public void onDownloading(String action, int progress) {
        Message message = new Message();
        // Progress travels in arg1, and handleMessage pairs it with a fixed maximum of 100.
        message.arg1 = progress;
        message.what = RESULT_PROGRESS;
        message.getData().putString(ACTION_REQUEST_PATH, action);
        messageHandler.sendMessage(message);
    }

    @Override
    public void onDownloadFailed(String action) {
        Message message = new Message();
        message.obj = "图片下载失败";
        message.what = RESULT_FAIL;
        message.getData().putString(ACTION_REQUEST_PATH, action);
        messageHandler.sendMessage(message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes queued progress and result messages so that none reach the view after destroy.
        messageHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Holds the view weakly so queued messages do not keep it alive.
     */
    private static class MessageHandler extends Handler {
        WeakReference<IFoundView> weakReference;

        MessageHandler(IFoundView presenter) {
            this.weakReference = new WeakReference<IFoundView>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String action = msg.getData().getString(ACTION_REQUEST_PATH);
            switch (msg.what) {
                // On success or failure, onFinish runs first, then onSuccess or onFail; if the
                // view has been collected, the message is dropped.
                case RESULT_SUCCESS:
                    if (weakReference.get() != null) {
                        weakReference.get().onFinish(action);
                        weakReference.get().onSuccess(action, msg.obj);
                    }
                    break;
                // Sent as onProgress(action, progress, 100), e.g. arg1 42 becomes 42 of 100;
                // progress does not call onFinish.
                case RESULT_PROGRESS:
                    if (weakReference.get() != null) {
                        weakReference.get().onProgress(action, msg.arg1, 100);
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
