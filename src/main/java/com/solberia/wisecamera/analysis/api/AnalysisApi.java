/*
 * Retrofit endpoint that posts the event list as the request body; the Result wrapper delivers
 * failures as values instead of stream errors.
 */
package com.solberia.wisecamera.analysis.api;

import com.solberia.wisecamera.analysis.entity.CustomEvent;

import huawei.wisecamera.foundation.http.HttpBaseResult;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.adapter.rxjava2.Result;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AnalysisApi {
    @POST("behavior/v1/userbehavior")
    Flowable<Result<HttpBaseResult>> uploadEvents(@Body List<CustomEvent> eventList);
}
