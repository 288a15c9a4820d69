/*
 * Retrofit interface for the wardrobe backend plus one weather lookup. Each wardrobe method POSTs
 * its bean as the request body and returns an RxJava Flowable of Result, so HTTP and network
 * failures arrive as Result values and not as stream errors. Paths without a leading slash resolve
 * against the base URL's path, while the weather path starts with a slash and resolves from the
 * host root. The weather method returns a plain Call, which the caller executes or enqueues.
 */
package com.solberia.wisecamera.wardrobe.api;

import com.solberia.wisecamera.wardrobe.bean.SearchBean;
import com.solberia.wisecamera.wardrobe.bean.WeatherBean;
import com.solberia.wisecamera.wardrobe.bean.request.DeleteBean;
import com.solberia.wisecamera.wardrobe.bean.request.GetTagNumBean;
import com.solberia.wisecamera.wardrobe.bean.request.RequestColorEntity;
import com.solberia.wisecamera.wardrobe.bean.request.RequestLabelEntity;
import com.solberia.wisecamera.wardrobe.bean.request.RequestWardRobeEntity;
import com.solberia.wisecamera.wardrobe.bean.request.RequestWardRobeEntityBatch;
import com.solberia.wisecamera.wardrobe.bean.request.RequestWardRobeListEntity;
import com.solberia.wisecamera.wardrobe.bean.response.ResponseColorEntity;
import com.solberia.wisecamera.wardrobe.bean.response.ResponseLabelEntity;
import com.solberia.wisecamera.wardrobe.bean.response.ResponseWardRobeEntity;
import com.solberia.wisecamera.wardrobe.bean.response.ResponseWardRobeListEntity;

import huawei.wisecamera.foundation.http.HttpBaseResult;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.Call;
import retrofit2.adapter.rxjava2.Result;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface WardRobeApi {



    /**
     * All four values are sent as query parameters of a GET; there is no body.
     */
    @GET("/v3/weather/now.json")
    Call<WeatherBean> getWeather(@Query("key") String key, @Query("location") String location, @Query("language") String language,
                                 @Query("unit") String unit);

    /**
     * 查询用户衣柜颜色列表
     */
    @POST("user/v1/getmywardrobecolors")
    Flowable<Result<ResponseColorEntity>> getMyColors(@Body RequestColorEntity entity);

    /**
     * 查询用户衣柜标签列表
     */
    @POST("user/v1/getmywardrobelables")
    Flowable<Result<ResponseLabelEntity>> getMyLabels(@Body RequestLabelEntity entity);


    /**
     * 查询用户衣柜列表
     */
    @POST("user/v1/getmywardrobe")
    Flowable<Result<ResponseWardRobeListEntity>> getWardRobeList(@Body RequestWardRobeListEntity entity);

    /**
     * 保存衣柜物品
     */
    @POST("user/v1/savewardrobe")
    Flowable<Result<ResponseWardRobeEntity>> saveWardRobe(@Body RequestWardRobeEntity entity);


    /**
     * DeleteBean serves as both the request and the response type.
     */
    @POST("user/v1/deletewardrobes")
    Flowable<Result<DeleteBean>> deleteItem(@Body DeleteBean data);


    /**
     * 保存衣柜物品
     */
    @POST("user/v1/savewardrobelist")
    Flowable<Result<HttpBaseResult>> saveWardRobeList(@Body List<RequestWardRobeEntityBatch> entity);

    /**
     * With Object as the result type, the converter decides the parsed shape, and callers have to
     * inspect it themselves.
     */
    @POST("user/v1/getcategorynum")
    Flowable<Result<Object>> getcategorynum(@Body GetTagNumBean entity);

    /**
     * Like getcategorynum, the reply is typed Object.
     */
    @POST("user/v1/seachmywardrobe")
    Flowable<Result<Object>> seachmywardrobe(@Body SearchBean entity);
}
