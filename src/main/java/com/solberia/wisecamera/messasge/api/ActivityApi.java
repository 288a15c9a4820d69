/*
 * Declares the Retrofit GET call for one page of the activity list. The account, device, channel
 * and skip/limit window are all sent as string query parameters. The Result wrapper delivers HTTP
 * and network failures as values in the Flowable rather than as stream errors.
 */
package com.solberia.wisecamera.messasge.api;

import com.solberia.wisecamera.messasge.bean.ActivityCenterBean;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.adapter.rxjava2.Result;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ActivityApi {

    @GET("activity/activityList")
    Flowable<Result<List<ActivityCenterBean>>> getActivityHistory(@Query("openId") String openId, @Query("imei") String imie,
                                                               @Query("androidId") String androidId, @Query("channel") String channel,
                                                               @Query("skip") String skip, @Query("limit") String limit);
}
