/*
 * Retrofit declarations for user-related server calls: invite rewards, startup config, reading and
 * changing user data, sending feedback and counting recognition history. Each call returns a
 * Flowable of Result, which holds either the HTTP response or the failure, so a network error
 * arrives as a Result value instead of ending the stream with an error. Paths are resolved against
 * the Retrofit base URL.
 */
package com.solberia.wisecamera.user.api;

import com.solberia.wisecamera.user.bean.FeedBackBean;
import com.solberia.wisecamera.user.bean.MyInviteBean;
import com.solberia.wisecamera.user.bean.RecgNumBean;
import com.solberia.wisecamera.user.bean.UserInfoBean;

import io.reactivex.Flowable;

import retrofit2.adapter.rxjava2.Result;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserInfoApi {

    @POST("invitationActivity/queryFriendAndReward")
    Flowable<Result<MyInviteBean>> getQueryFriendAndReward(@Body MyInviteBean body);

    @GET("v1/init")
    Flowable<Result<Object>> getConfigInfo(@Query("openId") String openId, @Query("imei") String imei, @Query("androidId") String androidId, @Query("channel") String channel);

    @POST("user/getusermessage")
    Flowable<Result<Object>> getusermessage(@Body UserInfoBean body);

    @POST("user/modifyusermessage")
    Flowable<Result<Object>> updateUserInfo(@Body UserInfoBean body);


    @POST("suggest/v1/pushsuggest")
    Flowable<Result<Object>> feedBackMessage(@Body FeedBackBean body);

    @POST("recognizeHis/v1/countRecognizeHis")
    Flowable<Result<RecgNumBean>> getRecgNum(@Body RecgNumBean body);


}
