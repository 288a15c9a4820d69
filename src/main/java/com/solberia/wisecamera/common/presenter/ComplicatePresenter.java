/*
 * Runs several HTTP requests together and reports their results at once. A subclass's request() or
 * requestByBitmapArray() starts the calls through doRxComplicateSubscribe, and each subscriber
 * stores its result with putResult. Each store counts down a shared latch sized by
 * getCountDownLatchCount(). A background thread waits on that latch and then posts a message to a
 * handler, which calls handleResult to give the view the merged map, keyed by request path.
 */
package com.solberia.wisecamera.common.presenter;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import huawei.wisecamera.foundation.arch.protocol.IFoundView;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

public abstract class ComplicatePresenter extends MainHttpPresenter {
    public static final String ACTION_COMPLICATE_REQUEST = "action_complicate_request";
    private static final int ACTION_REQUEST_SUCCESS = 0;
    /**
     * Results keyed by request path; a repeated path replaces the earlier value.
     */
    private HashMap<String, Object> mResults;
    private CountDownLatch mCountDownLatch;
    private MessageHandler mHandler;

    public ComplicatePresenter(IFoundView iFoundView) {
        super(iFoundView);
        mResults = new HashMap<>();
        mCountDownLatch = new CountDownLatch(getCountDownLatchCount());
        mHandler = new MessageHandler(this);
    }

    protected abstract int getCountDownLatchCount();
    protected abstract void request();
    protected abstract void requestByBitmapArray();
    protected abstract Object contactResult(HashMap<String, Object> results);

    public void handleResult() {
        if (getIView() != null) {
            getIView().onFinish(ACTION_COMPLICATE_REQUEST);
            getIView().onSuccess(ACTION_COMPLICATE_REQUEST, contactResult(mResults));
        }
    }

    protected void complicateRequest(String msg) {
        // A fresh latch is made before request() runs, so its subscribers count down this latch
        // and not one already at zero from an earlier round.
        mCountDownLatch = new CountDownLatch(getCountDownLatchCount());
        if (!TextUtils.isEmpty(msg)) {
            getIView().start(ACTION_COMPLICATE_REQUEST, msg, false);
        }
        request();
        // await() blocks, so it runs off the caller's thread, and the handler brings the result
        // back to its looper thread. With a count of 3, the third putResult releases await() and
        // posts the message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mCountDownLatch.await();
                    mHandler.sendEmptyMessage(ACTION_REQUEST_SUCCESS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    protected void complicateRequestByBitArray(String msg) {
        mCountDownLatch = new CountDownLatch(getCountDownLatchCount());
        if (!TextUtils.isEmpty(msg)) {
            getIView().start(ACTION_COMPLICATE_REQUEST, msg, false);
        }
        requestByBitmapArray();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mCountDownLatch.await();
                    mHandler.sendEmptyMessage(ACTION_REQUEST_SUCCESS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    protected void putResult(String key, Object value) {
        mCountDownLatch.countDown();
        mResults.put(key, value);
    }

    /**
     * When onIntercept(path) is true the subscriber is disposed and nothing is requested.
     * Otherwise the call runs on an IO thread and its callbacks, and so putResult, run on the main
     * thread.
     */
    protected <T> void doRxComplicateSubscribe(String path, @NonNull Flowable<T> flowable, @NonNull ComplicateBaseSubscribe<T> subscriber) {
        if (onIntercept(path)) {
            subscriber.dispose();
        } else {
            flowable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    /**
     * Holds the presenter weakly so a pending message does not keep it alive; if the presenter has
     * been collected, the message is dropped.
     */
    private static class MessageHandler extends Handler {
        WeakReference<ComplicatePresenter> weakReference;
        MessageHandler(ComplicatePresenter baseActivity) {
            weakReference = new WeakReference<>(baseActivity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ACTION_REQUEST_SUCCESS:
                    if (weakReference.get() != null) {
                        weakReference.get().handleResult();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
