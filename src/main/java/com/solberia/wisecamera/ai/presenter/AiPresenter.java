/*
 * Builds AI recognition, history, error-report, local-url and share requests and sends each
 * through RxJava with doRxSubscribe. Each request carries device identifiers (IMEI, Android id,
 * channel) and usually an openId taken from the signed-in account. Each call pairs its Flowable
 * with an HttpSubscriber tagged by the same action string, so results are told apart by that key,
 * and several methods share one key. Methods that start from compress(...).concatMap or
 * Flowable.just("").concatMap build the request body only when the stream is subscribed, so login
 * and device values are read at that moment rather than when the method is called.
 */
package com.solberia.wisecamera.ai.presenter;

import android.util.Base64;

import com.solberia.wisecamera.SweetApplication;
import com.solberia.wisecamera.ai.entity.AiRequestEntity;
import com.solberia.wisecamera.ai.entity.AiResultEntity;
import com.solberia.wisecamera.ai.entity.HistoryRequestEntity;
import com.solberia.wisecamera.ai.entity.ItemEntity;
import com.solberia.wisecamera.ai.entity.RERequestCorrectItemEntity;
import com.solberia.wisecamera.ai.entity.RERequestRectItemEntity;
import com.solberia.wisecamera.ai.entity.ReportErrorRequestEntity;
import com.solberia.wisecamera.ai.entity.ReportErrorResponseEntity;
import com.solberia.wisecamera.ai.entity.ShareBean;
import com.solberia.wisecamera.ai.entity.UpdateLocalUrlRequestEntity;
import com.solberia.wisecamera.common.GlobalHandle;
import com.solberia.wisecamera.common.presenter.HttpSubscriber;
import com.solberia.wisecamera.common.presenter.MainHttpPresenter;
import com.solberia.wisecamera.user.bean.HisIdBean;
import com.solberia.wisecamera.user.bean.HistoryBean;
import com.solberia.wisecamera.user.bean.HistoryDetailBean;
import com.solberia.wisecamera.util.FileUtil;
import com.solberia.wisecamera.util.GZIPUtils;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

import huawei.wisecamera.foundation.arch.protocol.IFoundView;
import huawei.wisecamera.foundation.env.FoundEnvironment;
import huawei.wisecamera.foundation.http.HttpBaseResult;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.List;

import org.reactivestreams.Publisher;

import retrofit2.adapter.rxjava2.Result;

public class AiPresenter extends MainHttpPresenter implements IAiPresenter {
    /**
     * Each action key below is passed both to doRxSubscribe and to the matching HttpSubscriber,
     * which links a request with the result reported for it.
     */
    public static final String ACTION_AI_RECOGNITION = "action_ai_recognition";
    public static final String ACTION_AI_RECOGNITION_CUT_IMG = "action_ai_recognition_cut_img";
    public static final String ACTION_HISTORYBYID = "action_historybyid";
    public static final String ACTION_DELETE_HISTORY_LIST = "action_delete_history_list";
    public static final String ACTION_REPORT_ERROR = "action_report_error";
    public static final String ACTION_UPDATE_LOCALURL="action_update_localurl";
    public AiPresenter(IFoundView view) {
        super(view);
    }

    /**
     * For each file that compress emits, one recognition request is sent, in emission order
     * because concatMap is used; the result is reported under ACTION_AI_RECOGNITION.
     */
    @Override
    public void aiRecognition(final String localImgUrl,final String imgFrom) {
        Flowable<Result<AiResultEntity>> observable = compress(localImgUrl).concatMap
                (new Function<File, Publisher<? extends Result<AiResultEntity>>>() {
                    @Override
                    public Publisher<? extends Result<AiResultEntity>> apply(File file) throws
                            Exception {
                        byte[] imgBytes = FileUtil.file2byte(file);
                        // A null or zero-length byte array ends the stream with an error, so no
                        // request is sent for that image.
                        if (imgBytes == null || imgBytes.length == 0) {
                            throw new Exception("imageEmpty");
                        }
                        // The bytes are Base64-encoded first, and that text then goes through
                        // GZIPUtils.compressToBase64Str, so img holds the compressed form rather
                        // than the plain Base64.
                        String img = Base64.encodeToString(imgBytes, Base64.DEFAULT);
                        img = GZIPUtils.compressToBase64Str(img);
                        AiRequestEntity aiRequestEntity = new AiRequestEntity();

                        // Without login info the openId is sent as an empty string, not left
                        // unset.
                        SignInHuaweiId signInHuaweiId = GlobalHandle.getInstance().getPfcGlobal
                                ().getLoginInfo();
                        if (signInHuaweiId != null) {
                            aiRequestEntity.setOpenId(signInHuaweiId.getOpenId());
                        } else {
                            aiRequestEntity.setOpenId("");
                        }
                        aiRequestEntity.setImei(SweetApplication.CONTEXT.getImei());
                        aiRequestEntity.setAndroidId(SweetApplication.CONTEXT.getAndroidId());
                        aiRequestEntity.setChannel(FoundEnvironment.getChanal());
                        aiRequestEntity.setImg(img);
                        // This is the caller's original path, not the path of the file produced by
                        // compress.
                        aiRequestEntity.setLocalUrl(localImgUrl);
                        aiRequestEntity.setFrom(imgFrom);
                        return getReqHttp().ai().aiRecognition(aiRequestEntity);
                    }
                });
        doRxSubscribe(ACTION_AI_RECOGNITION, observable, new HttpSubscriber<Result<AiResultEntity>>(this,
                ACTION_AI_RECOGNITION, "", false));
    }

    @Override
    public void cutImgRecognise(String imgUrlServe,float[] location){
        // Joins location with commas and leaves no trailing comma. For example, {0.1f, 0.25f,
        // 0.9f, 0.75f} gives "0.1,0.25,0.9,0.75". An empty array gives an empty string, and a null
        // array throws before any request is built.
        StringBuilder builder = new StringBuilder();
        for (int index=0;index<location.length;index++){
            if (index<(location.length-1)){
                builder.append(location[index]).append(",");
            }else {
               builder.append(location[index]);
            }
        }
        String imei = SweetApplication.CONTEXT.getImei();
        String androidId = SweetApplication.CONTEXT.getAndroidId();
        // Unlike aiRecognition, this call sends no image bytes and no openId, only the server
        // image url, the device ids, the channel and the joined coordinates.
        Flowable<Result<AiResultEntity>> observable = getReqHttp().ai().cutImage(imgUrlServe,imei, androidId, FoundEnvironment.getChanal(),builder.toString());
        // Results come under their own key, ACTION_AI_RECOGNITION_CUT_IMG, so they are kept apart
        // from full-image recognition.
        doRxSubscribe(ACTION_AI_RECOGNITION_CUT_IMG, observable, new HttpSubscriber<Result<AiResultEntity>>(this,
                ACTION_AI_RECOGNITION_CUT_IMG, "正在识别...", false));
    }


    /**
     * The numeric uniPath becomes the action key as a string, so 3 gives "3", and several history
     * loads can run at once and be told apart. openId comes from the caller rather than from login
     * info, and skip and limit are passed on unchanged.
     */
    public void getHistory(int uniPath, String openId,String skip,
                           String limit) {
        String imei = SweetApplication.CONTEXT.getImei();
        String androidId = SweetApplication.CONTEXT.getAndroidId();
        Flowable<Result<List<HistoryBean>>> observable = getReqHttp().ai().recognizeHis(openId,imei, androidId, FoundEnvironment.getChanal(),skip,limit);
        doRxSubscribe(uniPath + "", observable, new HttpSubscriber<Result<List<HistoryBean>>>(this, uniPath + "", "", false));
    }
    public void getHistoryById(int id) {
        HistoryRequestEntity idBean = new HistoryRequestEntity();
        // The identity fields are filled at call time, not on subscription as in the
        // concatMap-based methods.
        SignInHuaweiId signInHuaweiId = GlobalHandle.getInstance().getPfcGlobal
                ().getLoginInfo();
        if (signInHuaweiId != null) {
            idBean.setOpenId(signInHuaweiId.getOpenId());
        } else {
            idBean.setOpenId("");
        }
        idBean.setId(id);
        idBean.setImei(SweetApplication.CONTEXT.getImei());
        idBean.setAndroidId(SweetApplication.CONTEXT.getAndroidId());
        idBean.setChannel(FoundEnvironment.getChanal());
        Flowable<Result<HistoryDetailBean>> observable = getReqHttp().ai().selectById(idBean);
        doRxSubscribe(ACTION_HISTORYBYID, observable, new HttpSubscriber<Result<HistoryDetailBean>>(this, ACTION_HISTORYBYID, "正在请求...", false));
    }

    /**
     * Like getHistory, the numeric uipath becomes the action key, and openID is supplied by the
     * caller.
     */
    public void clearHistory(int uipath, String openID) {
        String imei = SweetApplication.CONTEXT.getImei();
        String androidId = SweetApplication.CONTEXT.getAndroidId();
        Flowable<Result<Object>> observable = getReqHttp().ai().clearHistory(openID, imei, androidId, FoundEnvironment.getChanal());
        doRxSubscribe(uipath + "", observable, new HttpSubscriber<Result<Object>>(this, uipath + "", "正在清空历史...", false));
    }

    /**
     * Requests detection for history id hisID. The result is reported under ACTION_AI_RECOGNITION,
     * the same key as aiRecognition, so both paths reach the same handling.
     */
    public void detectByHisId(int hisID) {
        HisIdBean idBean = new HisIdBean(hisID);
        SignInHuaweiId signInHuaweiId = GlobalHandle.getInstance().getPfcGlobal
                ().getLoginInfo();
        if (signInHuaweiId != null) {
            idBean.setOpenId(signInHuaweiId.getOpenId());
        } else {
            idBean.setOpenId("");
        }
        idBean.setImei(SweetApplication.CONTEXT.getImei());
        idBean.setAndroidId(SweetApplication.CONTEXT.getAndroidId());
        idBean.setChannel(FoundEnvironment.getChanal());
        Flowable<Result<AiResultEntity>> observable = getReqHttp().ai().detectFromHis(idBean);
        doRxSubscribe(ACTION_AI_RECOGNITION, observable, new HttpSubscriber<Result<AiResultEntity>>(this,
                ACTION_AI_RECOGNITION, "", false));
    }

    /**
     * The ids string is passed to deleteHistoryItem as its last argument, not used as the
     * action key, and the result is reported under ACTION_DELETE_HISTORY_LIST.
     */
    public void deleteHistoryItem(String ids) {
        String imei = SweetApplication.CONTEXT.getImei();
        String androidId = SweetApplication.CONTEXT.getAndroidId();
        // ids is forwarded exactly as given, with no splitting or checking here.
        Flowable<Result<Object>> observable = getReqHttp().ai().deleteHistoryItem(imei, androidId, FoundEnvironment.getChanal(), ids);
        doRxSubscribe(ACTION_DELETE_HISTORY_LIST, observable, new HttpSubscriber<Result<Object>>(this, ACTION_DELETE_HISTORY_LIST, "正在删除...", false));
    }

    public void reportError(final String imgUrl,final String recognizedType, final String correctType, final ItemEntity
            recognizedItem) {
        // Flowable.just("") only starts the chain, and its value is ignored. concatMap defers
        // building the report until subscription.
        Flowable<Result<ReportErrorResponseEntity>> flowable = Flowable.just("").concatMap
                (new Function<String, Publisher<? extends Result<ReportErrorResponseEntity>>>() {
                    @Override
                    public Publisher<? extends Result<ReportErrorResponseEntity>> apply(String s) throws
                            Exception {
                        ReportErrorRequestEntity report = new ReportErrorRequestEntity();
                        SignInHuaweiId signInHuaweiId = GlobalHandle.getInstance().getPfcGlobal
                                ().getLoginInfo();
                        if (signInHuaweiId != null) {
                            report.setOpenId(signInHuaweiId.getOpenId());
                        } else {
                            report.setOpenId("");
                        }
                        report.setImei(SweetApplication.CONTEXT.getImei());
                        report.setAndroidId(SweetApplication.CONTEXT.getAndroidId());
                        report.setChannel(FoundEnvironment.getChanal());
                        report.setImgUrl(imgUrl);
                        RERequestCorrectItemEntity correctItem = new RERequestCorrectItemEntity();
                        // correctType goes to correctInfo, while recognizedType and the recognized
                        // item go to recInfo.
                        correctItem.setType(correctType);
                        RERequestRectItemEntity recInfoItem = new RERequestRectItemEntity();
                        recInfoItem.setType(recognizedType);
                        recInfoItem.setItems(recognizedItem);

                        report.setCorrectInfo(correctItem);
                        report.setRecInfo(recInfoItem);
                        return getReqHttp().ai().reportError(report);
                    }
                });
        doRxSubscribe(ACTION_REPORT_ERROR, flowable, new HttpSubscriber<Result<ReportErrorResponseEntity>>(this,
                ACTION_REPORT_ERROR, "正在请求...", false));
    }


    public void updateLocalUrl(final String localUrl, final int id) {
        Flowable<Result<HttpBaseResult>> flowable = Flowable.just("").concatMap(new Function<String, Publisher<? extends Result<HttpBaseResult>>>() {
            @Override
            public Publisher<? extends Result<HttpBaseResult>> apply(String s) throws Exception {
                UpdateLocalUrlRequestEntity report = new UpdateLocalUrlRequestEntity();
                SignInHuaweiId signInHuaweiId = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
                // Unlike most builders here, openId stays unset when no one is signed in, instead
                // of being set to an empty string.
                if (signInHuaweiId != null) {
                    report.setOpenId(signInHuaweiId.getOpenId());
                }
                report.setImei(SweetApplication.CONTEXT.getImei());
                report.setAndroidId(SweetApplication.CONTEXT.getAndroidId());
                report.setChannel(FoundEnvironment.getChanal());
                report.setId(id);
                report.setLocalUrl(localUrl);
                // The request carries the history id and the new local path together with the
                // usual identity fields.
                return getReqHttp().ai().updatelocalurl(report);

            }
        });
        doRxSubscribe(ACTION_UPDATE_LOCALURL, flowable, new HttpSubscriber<Result<HttpBaseResult>>(this,
                ACTION_UPDATE_LOCALURL, "", false));
    }
    /**
     * The caller chooses the action key, so share results are reported under whatever string is
     * passed. The ShareBean body carries only identity and channel fields.
     */
    public void sendShareRequest(String action){
        Flowable<Result<ShareBean>> flowable = Flowable.just("").concatMap(new Function<String, Publisher<? extends Result<ShareBean>>>() {
            @Override
            public Publisher<? extends Result<ShareBean>> apply(String s) throws Exception {
                ShareBean report = new ShareBean();
                SignInHuaweiId signInHuaweiId = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();
                // As in updateLocalUrl, a missing login leaves openId unset.
                if (signInHuaweiId != null) {
                    report.setOpenId(signInHuaweiId.getOpenId());
                }
                report.setImei(SweetApplication.CONTEXT.getImei());
                report.setAndroidId(SweetApplication.CONTEXT.getAndroidId());
                report.setChannel(FoundEnvironment.getChanal());
                return getReqHttp().ai().sendShareRequest(report);

            }
        });
        doRxSubscribe(action, flowable, new HttpSubscriber<Result<ShareBean>>(this,
                action, "", false));
    }
}
