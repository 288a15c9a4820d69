/*
 * Maps a Retrofit Result to the presenter's view: a 200 body goes to onSuccess under the request
 * path, and anything else goes to sendFail with the best message available.
 */
package com.solberia.wisecamera.common.presenter;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;

import huawei.wisecamera.foundation.arch.impl.FoundPresenter;
import huawei.wisecamera.foundation.arch.impl.FoundSubscriber;
import huawei.wisecamera.foundation.common.ResultErrorEntity;
import huawei.wisecamera.foundation.log.FoundLog;

import retrofit2.Response;
import retrofit2.adapter.rxjava2.Result;

public class HttpSubscriber<T> extends FoundSubscriber<Result<T>> {
    public HttpSubscriber(@NonNull FoundPresenter presenter, @NonNull String path) {
        super(presenter, path);
    }

    public HttpSubscriber(@NonNull FoundPresenter presenter, @NonNull String path, String loadingStr, boolean handleMsg) {
        super(presenter, path, loadingStr, handleMsg);
    }

    @Override
    public void onNext(Result<T> tResult) {
        super.onNext(tResult);
        Response<T> response = tResult.response();
        if (response != null) {
            if (200 == response.code()) {
                sendSuccess(response.body());
            } else if (400 == response.code()) {
                // For a 400, the server's JSON error body is read as a ResultErrorEntity and its
                // description is sent. If reading or parsing throws, the message stays empty.
                String resultDesc = "";
                if (response.errorBody() != null) {
                    try {
                        Gson gson = new Gson();
                        ResultErrorEntity resultErrorEntity = gson.fromJson(response.errorBody().string(), ResultErrorEntity.class);
                        resultDesc = resultErrorEntity.getResultDesc();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                sendFail(resultDesc);
            } else {
                // Any other status, such as 500, falls back to the response's HTTP status message.
                sendFail(response.message());
            }
        } else {
            // No response means the Result holds the network or conversion error. Its message is
            // only logged, and the view gets a fixed failure text.
            if (tResult.error() != null) {
                String stack = tResult.error().getMessage();
                Log.e("HttpError", String.valueOf(stack));
            }
            sendFail("网络请求失败");
        }
    }

    private void sendSuccess(T t) {
        // Exceptions thrown by the view while it handles the body are logged and not passed on to
        // the stream.
        try {
            presenter().getIView().onSuccess(getPath(), t);
        } catch (Exception e) {
            FoundLog.e(e.getMessage());
        }
    }
}
