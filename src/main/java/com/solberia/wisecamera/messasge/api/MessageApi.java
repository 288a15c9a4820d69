/*
 * Declares the Retrofit GET call for one page of the message list, sent as string query parameters
 * for account, device, channel and the skip/limit window. The Result wrapper delivers HTTP and
 * network failures as values in the Flowable rather than as stream errors.
 */
package com.solberia.wisecamera.messasge.api;

import com.solberia.wisecamera.messasge.bean.MessageCenterBean;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.adapter.rxjava2.Result;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MessageApi {

    @GET("message/v1/list")
    Flowable<Result<List<MessageCenterBean>>> getMessageHistory(@Query("openId") String openId, @Query("imei") String imei,
                                                                    @Query("androidId") String androidId, @Query("channel") String channel,
                                                                    @Query("skip") String skip, @Query("limit") String limit);
}
