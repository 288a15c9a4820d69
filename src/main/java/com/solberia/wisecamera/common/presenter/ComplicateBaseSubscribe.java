/*
 * Base subscriber for the multi-request flow: it carries the presenter whose latch its result
 * counts down and the path under which that result is stored.
 */
package com.solberia.wisecamera.common.presenter;

import android.support.annotation.NonNull;

import io.reactivex.subscribers.DisposableSubscriber;

public abstract class ComplicateBaseSubscribe<T> extends DisposableSubscriber<T> {

    private ComplicatePresenter presenter;
    private String path;

    ComplicateBaseSubscribe(@NonNull ComplicatePresenter presenter, @NonNull String path) {
        this.presenter = presenter;
        this.path = path;
    }

    public ComplicatePresenter getPresenter() {
        return presenter;
    }

    public String getPath() {
        return path;
    }
}
