/*
 * Declares the two POST calls for the update check and the user login, each sending its request
 * entity as the body. Wrapping responses in Result makes network and HTTP failures arrive as
 * values in the stream rather than as stream errors.
 */
package com.solberia.wisecamera.update.api;

import com.solberia.wisecamera.update.entity.RequestUpdateEntity;
import com.solberia.wisecamera.update.entity.RequestUserEntity;
import com.solberia.wisecamera.update.entity.ResponseUpdateEntity;
import com.solberia.wisecamera.update.entity.ResponseUserEntity;

import io.reactivex.Flowable;

import retrofit2.adapter.rxjava2.Result;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UpdateApi {
    @POST("version/update")
    Flowable<Result<ResponseUpdateEntity>> checkUpdate(@Body RequestUpdateEntity entity);

    @POST("user/loginuser")
    Flowable<Result<ResponseUserEntity>> login(@Body RequestUserEntity requestUserEntity);
}
