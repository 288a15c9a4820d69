/*
 * Retrofit declaration of the JD image search call: a multipart POST to a caller-supplied URL
 * carrying a token part and one image part, which ShoppingPresenter builds as either imgUrl or
 * imgBase64.
 */
package com.solberia.wisecamera.shop.api;

import com.solberia.wisecamera.shop.entity.JDAiResultEntity;

import io.reactivex.Flowable;

import okhttp3.MultipartBody;

import retrofit2.adapter.rxjava2.Result;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

/**
 * Result wraps both HTTP responses and network failures, so a failed call reaches the subscriber
 * as a Result holding an error rather than as an error signal.
 */
public interface ShoppingApi {

    /**
     * 京东以图搜图接口
     * <p>
     * token	预分配                           调用接口凭证
     * imgUrl	url和base64二选一	            图片地址
     * imgBase64	url和base64二选一	图片二进制base64编码
     */
    @Multipart
    @POST
    Flowable<Result<JDAiResultEntity>> jdImageSearch(@Url String Url, @Part MultipartBody.Part token,
                                                     @Part MultipartBody.Part img);
}
