/*
 * Searches for products matching one image through JD's image search over HTTP and through the
 * Pailitao SDK, and merges both answers into a ShoppingEntity. complicateSearch stores the image
 * as a path and URL or as a byte array, then starts the combined request; request() or
 * requestByBitmapArray() launch the two searches, each subscribed under its own action key.
 * getCountDownLatchCount reports the two expected results, and contactResult builds the
 * ShoppingEntity from the results map keyed by action. searchByThirdParty is a separate path that
 * zips both calls itself and delivers one ShoppingEntity under its own action.
 */
package com.solberia.wisecamera.shop.presenter;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.imagesearch.Pailitao;
import com.alibaba.imagesearch.SearchResult;
import com.solberia.wisecamera.common.presenter.ComplicatePresenter;
import com.solberia.wisecamera.common.presenter.ComplicateSubscribe;
import com.solberia.wisecamera.common.presenter.HttpSubscriber;
import com.solberia.wisecamera.shop.entity.JDAiResultEntity;
import com.solberia.wisecamera.shop.entity.ShoppingEntity;
import com.solberia.wisecamera.util.FileUtil;

import huawei.wisecamera.foundation.arch.protocol.IFoundView;

import io.reactivex.Flowable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;

import org.reactivestreams.Publisher;

import retrofit2.Response;
import retrofit2.adapter.rxjava2.Result;

/**
 * 购物逻辑类
 */
public class ShoppingPresenter extends ComplicatePresenter {

    /**
     * 京东搜索图片
     */
    public static final String ACTION_JD_SEARCHIMAGE = "action_jd_searchimage";

    /**
     * 拍立淘搜索识别图片
     */
    public static final String ACTION_PAILITAO_SEARCHIMAGE = "action_pailitao_searchimage";

    /**
     * 第三方调用，只需要传图片地址和网上检索的地址
     */
    public static final String ACTION_SEARCHIMAGE_THIRD_PATRY = "action_searchimage_third_patry";

    /**
     * One expected result per backend; each request path has to produce two results, which is why
     * an empty URL still puts a null JD result.
     */
    private static final int SHOPPING_REQUEST_COUNT = 2;

    /**
     * 京东图片识别接口
     */
    private static final String JD_URL = "https://snapshop.jd.com/ai/cv/snapshop";
    /**
     * Sent as the token form part on every JD request, including the third-party path.
     */
    private static final String JD_TOKEN = "YOUR_JD_TOKEN";

    /**
     * Local image path; request() passes it only to the Pailitao search.
     */
    private String mImagePath;
    /**
     * Image address for the JD search in request(); text containing "http" is sent as a URL,
     * anything else is treated as a local file and uploaded as base64.
     */
    private String mImageUrl;
    /**
     * Raw image bytes used by both searches in requestByBitmapArray().
     */
    private byte[] mBitmapArray;

    public ShoppingPresenter(IFoundView iView) {
        super(iView);
    }

    /**
     * searchJDByImg(String) starts nothing for an empty URL and counts an empty JD result instead.
     */
    @Override
    protected void request() {
        //搜索京东
        searchJDByImg(mImageUrl);
        //搜索拍立淘
        searchPLTByImg(mImagePath);
    }

    /**
     * Both searches read the same array when their flowables are subscribed, not when this method
     * runs.
     */
    @Override
    protected void requestByBitmapArray() {
        searchJDByImg(mBitmapArray);
        searchPLTByImg(mBitmapArray);
    }

    @Override
    protected int getCountDownLatchCount() {
        return SHOPPING_REQUEST_COUNT;
    }

    /**
     * Converts each stored value to its entity type through getParcel().opt and ignores keys other
     * than the two search actions; a source left null is counted as zero items by getProductList.
     */
    @Override
    protected Object contactResult(HashMap<String, Object> mResults) {
        ShoppingEntity shoppingEntity = new ShoppingEntity();
        for (Map.Entry<String, Object> entry : mResults.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (ACTION_JD_SEARCHIMAGE.equals(key)) {
                shoppingEntity.setJdEntity(getParcel().opt(value, JDAiResultEntity.class));
            } else if (ACTION_PAILITAO_SEARCHIMAGE.equals(key)) {
                shoppingEntity.setPltEntity(getParcel().opt(value, SearchResult.class));
            }
        }
        return shoppingEntity;
    }

    /**
     * 复杂请求
     */
    public void complicateSearch(String imgPath, String imgUrl) {
        // The fields are set before the request starts because request() reads them instead of
        // taking parameters.
        mImagePath = imgPath;
        mImageUrl = imgUrl;
        complicateRequest("正在请求...");
    }

    /**
     * bit[]请求
     */
    public void complicateSearch(byte[] bitmapArray) {
        mBitmapArray = bitmapArray;
        complicateRequestByBitArray("正在请求...");
    }


    /**
     * 上传图片到京东进行检索
     * 参数token为调用接口凭证，网络地址以imgUrl传入，本地图片压缩后以base64编码的字符串传入
     */
    private void searchJDByImg(String imgPath) {
        if (!TextUtils.isEmpty(imgPath)) {
            Flowable<Result<JDAiResultEntity>> flowable;
            // A substring test: anything containing "http" is sent as a remote URL, and everything
            // else, such as a local file path, is compressed and uploaded.
            if (imgPath.contains("http")) {
                flowable = Flowable.just(imgPath).concatMap(new Function<String, Publisher<? extends Result<JDAiResultEntity>>>() {
                    @Override
                    public Publisher<? extends Result<JDAiResultEntity>> apply(String imgUrl) throws Exception {
                        MultipartBody.Part token = MultipartBody.Part.createFormData("token", JD_TOKEN);
                        MultipartBody.Part url = MultipartBody.Part.createFormData("imgUrl", imgUrl);
                        return getReqHttp().shoppingApi().jdImageSearch(JD_URL, token, url);
                    }
                });
            } else {
                // compress emits the compressed File, which is read to bytes and base64-encoded
                // inside concatMap, so that work happens only on subscription.
                flowable = compress(imgPath).concatMap(new Function<File, Publisher<? extends Result<JDAiResultEntity>>>() {
                    @Override
                    public Publisher<? extends Result<JDAiResultEntity>> apply(File t) throws Exception {
                        byte[] imageByte = FileUtil.file2byte(t);
                        // An unreadable or empty file fails the flowable with "imageEmpty" instead
                        // of uploading an empty image.
                        if (imageByte == null || imageByte.length == 0) {
                            throw new Exception("imageEmpty");
                        }
                        // NO_WRAP keeps the base64 text free of line breaks so it is sent as one
                        // form value.
                        String photo = Base64.encodeToString(imageByte, Base64.NO_WRAP);
                        MultipartBody.Part token = MultipartBody.Part.createFormData("token", JD_TOKEN);
                        MultipartBody.Part img = MultipartBody.Part.createFormData("imgBase64", photo);
                        return getReqHttp().shoppingApi().jdImageSearch(JD_URL, token, img);
                    }
                });
            }
        /*
         * 发起请求
         */
            doRxComplicateSubscribe(ACTION_JD_SEARCHIMAGE, flowable, new ComplicateSubscribe<>(this, ACTION_JD_SEARCHIMAGE));
        } else {
            // 没有图片地址：不发请求，京东结果记为空，合并结果照常送出
            putResult(ACTION_JD_SEARCHIMAGE, null);
        }
    }

    /**
     * 上传图片到京东进行检索
     * 参数token为调用接口凭证，图片以base64编码的字符串传入
     */
    private void searchJDByImg(byte[] imgArray) {
        if (imgArray == null || imgArray.length == 0) {
            return;
        }
        // Wrapping the array in just and concatMap defers encoding and the HTTP call until
        // doRxComplicateSubscribe subscribes.
        Flowable<Result<JDAiResultEntity>> flowable = Flowable.just(imgArray).concatMap(new Function<byte[], Publisher<? extends Result<JDAiResultEntity>>>() {
            @Override
            public Publisher<? extends Result<JDAiResultEntity>> apply(byte[] imageByte) throws Exception {
                if (imageByte == null || imageByte.length == 0) {
                    throw new Exception("imageEmpty");
                }
                String photo = Base64.encodeToString(imageByte, Base64.NO_WRAP);
                MultipartBody.Part token = MultipartBody.Part.createFormData("token", JD_TOKEN);
                MultipartBody.Part img = MultipartBody.Part.createFormData("imgBase64", photo);
                return getReqHttp().shoppingApi().jdImageSearch(JD_URL, token, img);
            }
        });

        /*
         * 发起请求
         */
        doRxComplicateSubscribe(ACTION_JD_SEARCHIMAGE, flowable, new ComplicateSubscribe<>(this, ACTION_JD_SEARCHIMAGE));

    }


    /**
     * 通过拍立淘搜索相似商品
     */
    private void searchPLTByImg(String imgPath) {
        // The SDK call sits inside apply, so it runs when the flowable is subscribed; its answer
        // is wrapped in a successful Response so it reaches ComplicateSubscribe in the same Result
        // form as the JD reply, while an exception from the SDK becomes an error signal.
        Flowable<Result<SearchResult>> flowable = Flowable.just(imgPath).concatMap(new Function<String, Publisher<? extends
                Result<SearchResult>>>() {
            @Override
            public Publisher<? extends Result<SearchResult>> apply(String s) throws Exception {
                SearchResult result = Pailitao.searchSimilarAuctions(imgPath, 60);
                Response<SearchResult> searchResultResponse = Response.success(result);
                return Flowable.just(Result.response(searchResultResponse));
            }
        });

        doRxComplicateSubscribe(ACTION_PAILITAO_SEARCHIMAGE, flowable, new ComplicateSubscribe<>(this,
                ACTION_PAILITAO_SEARCHIMAGE));
    }

    /**
     * 通过拍立淘搜索相似商品
     */
    private void searchPLTByImg(byte[] imgByteArray) {
        Flowable<Result<SearchResult>> flowable = Flowable.just(imgByteArray).concatMap(new Function<byte[], Publisher<? extends
                Result<SearchResult>>>() {
            @Override
            public Publisher<? extends Result<SearchResult>> apply(byte[] s) throws Exception {
                // Same flow as the path variant, but the SDK receives the raw bytes.
                SearchResult result = Pailitao.searchSimilarAuctions(imgByteArray, 60);
                Response<SearchResult> searchResultResponse = Response.success(result);
                return Flowable.just(Result.response(searchResultResponse));
            }
        });

        doRxComplicateSubscribe(ACTION_PAILITAO_SEARCHIMAGE, flowable, new ComplicateSubscribe<>(this,
                ACTION_PAILITAO_SEARCHIMAGE));
    }

    /**
     * 第三方直接传入对应的图片链接和网络地址即可
     */
    public void searchByThirdParty(String imagePath, String imageUrl) {
        // Fails only when both inputs are empty; one non-empty value is enough to go on.
        if (TextUtils.isEmpty(imagePath) && TextUtils.isEmpty(imageUrl)) {
            getIView().onFail(ACTION_SEARCHIMAGE_THIRD_PATRY, "识别的图片地址不能为空");
            return;
        }
        // Index 0 is the local path for Pailitao and index 1 the URL for JD.
        String[] imgArray = {imagePath, imageUrl};
        Flowable<Result<ShoppingEntity>> flowable = Flowable.just(imgArray).concatMap(new Function<String[], Publisher<?
                extends Result<ShoppingEntity>>>() {
            @Override
            public Publisher<? extends Result<ShoppingEntity>> apply(String[] images) throws Exception {
                //京东网络url结果
                MultipartBody.Part token = MultipartBody.Part.createFormData("token", JD_TOKEN);
                // This path always sends the image to JD as a URL, never as base64.
                MultipartBody.Part url = MultipartBody.Part.createFormData("imgUrl", images[1]);
                Flowable<Result<JDAiResultEntity>> jd = getReqHttp().shoppingApi().jdImageSearch(JD_URL, token, url);

                //拍立淘识别结果
                Flowable<SearchResult> plt = Flowable.just(Pailitao.searchSimilarAuctions(images[0], 60));

                // zip waits for one item from each side and pairs them; a JD Result carrying a
                // network error has no response, so the JD field stays null while the Pailitao
                // results are still delivered.
                return Flowable.zip(jd, plt, new BiFunction<Result<JDAiResultEntity>, SearchResult, Result<ShoppingEntity>>() {
                    @Override
                    public Result<ShoppingEntity> apply(Result<JDAiResultEntity> jdAiResultEntityResult, SearchResult searchResult) throws Exception {
                        ShoppingEntity shoppingEntity = new ShoppingEntity();
                        Response<JDAiResultEntity> response = jdAiResultEntityResult.response();
                        if (response != null) {
                            shoppingEntity.setJdEntity(response.body());
                        }
                        shoppingEntity.setPltEntity(searchResult);
                        Response<ShoppingEntity> success = Response.success(shoppingEntity);
                        return Result.response(success);
                    }
                });
            }
        });
        // The zipped ShoppingEntity is already complete, so it goes through doRxSubscribe with a
        // HttpSubscriber instead of the action-keyed ComplicateSubscribe used by the two single
        // searches.
        doRxSubscribe(ACTION_SEARCHIMAGE_THIRD_PATRY, flowable, new HttpSubscriber<>
                (this, ACTION_SEARCHIMAGE_THIRD_PATRY, "正在请求...", false));
    }
}
