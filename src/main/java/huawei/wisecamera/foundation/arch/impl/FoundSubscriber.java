/*
 * Reports the lifecycle of one reactive request to the presenter's view, keyed by the request
 * path: onStart shows loading, each item or an error signals finish, and an error also reports a
 * failure message. Every view call is wrapped so that a missing view, such as one cleared by
 * onDestroy, is logged instead of thrown.
 */
package huawei.wisecamera.foundation.arch.impl;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import huawei.wisecamera.foundation.log.FoundLog;

import io.reactivex.subscribers.DisposableSubscriber;

public class FoundSubscriber<T> extends DisposableSubscriber<T> {

    private String path;
    private FoundPresenter presenter;
    private String loading;
    private boolean cancel;

    public FoundSubscriber(@NonNull FoundPresenter presenter, @NonNull String path) {
        // Uses the built-in loading text, with cancel set to false.
        this(presenter, path, "正在加载中...", false);
    }

    public FoundSubscriber(@NonNull FoundPresenter presenter, @NonNull String path, String loading, boolean cancel) {
        this.presenter = presenter;
        this.path = path;
        this.loading = loading;
        this.cancel = cancel;
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            presenter().getIView().start(this.path,this.loading,this.cancel);
        } catch (Exception e) {
            FoundLog.e(e.getMessage());
        }
    }

    @Override
    public void onNext(T t) {
        // Runs for every item, so a stream with several items sends finish each time.
        sendFinish();
    }

    @Override
    public void onError(Throwable e) {
        sendFinish();
        String msg = defaultErrorMsg();
        // A null error, or one with an empty message, keeps the default text.
        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
            msg = e.getMessage();
        }
        sendFail(msg);
    }

    @Override
    public void onComplete() {

    }

    private String defaultErrorMsg() {
        return "请求出错";
    }

    private void sendFinish() {
        try {
            presenter().getIView().onFinish(this.path);
        } catch (Exception e) {
            FoundLog.e(e.getMessage());
        }
    }

    protected void sendFail(String msg) {
        try {
            presenter().getIView().onFail(this.path, msg);
        } catch (Exception e) {
            FoundLog.e(e.getMessage());
        }
    }

    protected FoundPresenter presenter() {
        return presenter;
    }

    protected String getPath() {
        return path;
    }

}
