/*
 * Retrofit declaration of the nearby-shops query; each argument becomes a query parameter of
 * care/v1/nearbyshops.
 */
package com.solberia.wisecamera.care.api;

import com.solberia.wisecamera.care.bean.response.ResponseCarePoiEntity;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.adapter.rxjava2.Result;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Result wraps both replies and failures, so network errors arrive as items rather than through
 * onError; a null String argument is left out of the query.
 */
public interface CareApi {

    /**
     * 附近的洗护门店，由近及远
     */
    @GET("care/v1/nearbyshops")
    Flowable<Result<List<ResponseCarePoiEntity>>> getNearbyShops(@Query("latitude") double latitude, @Query("longitude") double longitude,
                                                                 @Query("city") String city, @Query("imei") String imei,
                                                                 @Query("androidId") String androidId, @Query("channel") String channel);
}
