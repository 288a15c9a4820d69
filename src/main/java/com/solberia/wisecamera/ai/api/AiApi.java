package com.solberia.wisecamera.ai.api;

import com.solberia.wisecamera.ai.entity.AiRequestEntity;
import com.solberia.wisecamera.ai.entity.AiResultEntity;
import com.solberia.wisecamera.ai.entity.HistoryRequestEntity;
import com.solberia.wisecamera.ai.entity.ReportErrorRequestEntity;
import com.solberia.wisecamera.ai.entity.ReportErrorResponseEntity;
import com.solberia.wisecamera.ai.entity.ShareBean;
import com.solberia.wisecamera.ai.entity.UpdateLocalUrlRequestEntity;
import com.solberia.wisecamera.user.bean.HisIdBean;
import com.solberia.wisecamera.user.bean.HistoryBean;
import com.solberia.wisecamera.user.bean.HistoryDetailBean;

import huawei.wisecamera.foundation.http.HttpBaseResult;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.adapter.rxjava2.Result;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit endpoints for recognition, its history, error reports and the share reward. Each call
 * returns a Flowable of Result, so HTTP and network failures come through as values.
 */
public interface AiApi {

    /**
     * Recognises the garments in the uploaded photo and stores the recognition as a history record.
     */
    @POST("recognize/v1/detect")
    Flowable<Result<AiResultEntity>> aiRecognition(@Body AiRequestEntity body);

    /**
     * Recognises the part of a stored image inside location ("x,y,w,h" as fractions).
     */
    @GET("recognize/v1/cutDetect")
    Flowable<Result<AiResultEntity>> cutImage(@Query("imgUrl") String imgUrl, @Query("imei") String imei,
                                              @Query("androidId") String androidId, @Query("channel") String channel,
                                              @Query("location") String location);

    /**
     * Returns the recognition again for an existing history record.
     */
    @POST("recognize/v1/detectFromHis")
    Flowable<Result<AiResultEntity>> detectFromHis(@Body HisIdBean body);

    /**
     * One page of the user's history records, newest first.
     */
    @GET("recognizeHis/v1/queryRecognizeHis")
    Flowable<Result<List<HistoryBean>>> recognizeHis(@Query("openId") String openId, @Query("imei") String imei,
                                                     @Query("androidId") String androidId, @Query("channel") String channel,
                                                     @Query("skip") String skip, @Query("limit") String limit);

    @POST("recognizeHis/v1/selectById")
    Flowable<Result<HistoryDetailBean>> selectById(@Body HistoryRequestEntity body);

    /**
     * Deletes all of the user's history records.
     */
    @FormUrlEncoded
    @POST("recognizeHis/v1/clearRecognizeHis")
    Flowable<Result<Object>> clearHistory(@Field("openId") String openId, @Field("imei") String imei,
                                          @Field("androidId") String androidId, @Field("channel") String channel);

    /**
     * Deletes the records whose ids are listed, comma-separated.
     */
    @FormUrlEncoded
    @POST("recognizeHis/v1/deleteRecognizeHis")
    Flowable<Result<Object>> deleteHistoryItem(@Field("imei") String imei, @Field("androidId") String androidId,
                                               @Field("channel") String channel, @Field("ids") String ids);

    @POST("recognizeHis/v1/updateLocalUrl")
    Flowable<Result<HttpBaseResult>> updatelocalurl(@Body UpdateLocalUrlRequestEntity body);

    @POST("recognize/v1/reportError")
    Flowable<Result<ReportErrorResponseEntity>> reportError(@Body ReportErrorRequestEntity body);

    /**
     * Records a share to WeChat Moments and grants its coins.
     */
    @POST("share/v1/shareReward")
    Flowable<Result<ShareBean>> sendShareRequest(@Body ShareBean body);
}
