/*
 * Subscriber for one request in the multi-request flow: each outcome records one result under its
 * path, so failures count the shared latch down too.
 */
package com.solberia.wisecamera.common.presenter;

import android.support.annotation.NonNull;

import retrofit2.Response;
import retrofit2.adapter.rxjava2.Result;

public class ComplicateSubscribe<T> extends ComplicateBaseSubscribe<Result<T>> {

    public ComplicateSubscribe(@NonNull ComplicatePresenter presenter, @NonNull String path) {
        super(presenter, path);
    }

    @Override
    public void onNext(Result<T> tResult) {
        Response<T> response = tResult.response();
        if (response != null) {
            if (200 == response.code()) {
                getPresenter().putResult(getPath(), response.body());
            } else if (400 == response.code()) {
                getPresenter().putResult(getPath(), null);
            } else {
                getPresenter().putResult(getPath(), null);
            }
        } else {
            getPresenter().putResult(getPath(), null);
        }
    }

    @Override
    public void onError(Throwable t) {
        getPresenter().putResult(getPath(), null);
    }

    @Override
    public void onComplete() {

    }
}
