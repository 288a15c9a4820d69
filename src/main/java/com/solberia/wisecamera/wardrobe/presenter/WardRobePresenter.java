/*
 * Turns wardrobe actions into HTTP calls through getReqHttp().wardrobe() and passes each resulting
 * Flowable to doRxSubscribe under an action key, together with an HttpSubscriber that carries the
 * same key. Before sending, every request except saveWardRobeList gets the device IMEI, Android id
 * and channel stamped on it. Upload, labels, colors and list build their request inside concatMap,
 * so the stamping and any login lookup run only when the flowable is subscribed. Delete, tag count
 * and search stamp the bean and create the call immediately.
 */
package com.solberia.wisecamera.wardrobe.presenter;

import com.solberia.wisecamera.SweetApplication;
import com.solberia.wisecamera.common.GlobalHandle;
import com.solberia.wisecamera.common.presenter.HttpSubscriber;
import com.solberia.wisecamera.common.presenter.MainHttpPresenter;
import com.solberia.wisecamera.wardrobe.bean.SearchBean;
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
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

import huawei.wisecamera.foundation.arch.protocol.IFoundView;
import huawei.wisecamera.foundation.env.FoundEnvironment;
import huawei.wisecamera.foundation.http.HttpBaseResult;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.List;

import org.reactivestreams.Publisher;

import retrofit2.adapter.rxjava2.Result;

/**
 * 衣橱
 */

public class WardRobePresenter extends MainHttpPresenter implements IWardRobePresenter {
   /**
    * Each key is passed to both doRxSubscribe and its HttpSubscriber, so results are told apart by
    * these strings; any code that matches on the values must change along with them.
    */
   public static final String ACTION_UPLOAD_WARDROBE = "action_upload_wardrobe";//上传衣橱
   public static final String ACTION_GET_MY_LABELS = "action_get_my_labels";//获取我的标签
   public static final String ACTION_GET_MY_COLORS = "action_get_my_colors";//获取我的颜色
   public static final String ACTION_GET_WARDROBE_LIST = "action_get_wardrobe_list";//获取衣橱列表
   public static final String ACTION_REQUEST_WARDROBEENTITY_BATCH = "action_request_wardrobeentity_batch";//批量上传
   /**
    * ACTION_GET_TAG_NUM keys getcategorynum and ACTION_DELETE_LIST keys deleteItem.
    */
   public static final String ACTION_GET_TAG_NUM="action_get_tag_num";
   public static final String ACTION_DELETE_LIST="action_delete_list";

   public WardRobePresenter(IFoundView foundView) {
      super(foundView);
   }

   @Override
   public void uploadWardRobe(RequestWardRobeEntity entity) {

      // Wrapping the entity in Flowable.just and concatMap defers the stamping and the request
      // until subscription. An exception thrown inside apply then reaches the subscriber as an
      // error instead of escaping this method.
      Flowable<Result<ResponseWardRobeEntity>> flowable = Flowable.just(entity)
              .concatMap(new Function<RequestWardRobeEntity, Publisher<? extends Result<ResponseWardRobeEntity>>>() {
                 @Override
                 public Publisher<? extends Result<ResponseWardRobeEntity>> apply(RequestWardRobeEntity entity) throws Exception {
                    // The caller's entity is changed in place, so the caller sees these fields set
                    // after the flowable runs.
                    entity.setImei(SweetApplication.CONTEXT.getImei());
                    entity.setAndroidId(SweetApplication.CONTEXT.getAndroidId());
                    entity.setChannel(FoundEnvironment.getChanal());
                    return getReqHttp().wardrobe().saveWardRobe(entity);
                 }
              });

      doRxSubscribe(ACTION_UPLOAD_WARDROBE, flowable, new HttpSubscriber<>(this, ACTION_UPLOAD_WARDROBE, "正在请求...", false));

   }

   @Override
   public void getMyLabels() {
      // The empty string only seeds the chain; apply ignores it and builds its own request.
      Flowable<Result<ResponseLabelEntity>> flowable = Flowable.just("")
              .concatMap(new Function<String, Publisher<? extends Result<ResponseLabelEntity>>>() {
                 @Override
                 public Publisher<? extends Result<ResponseLabelEntity>> apply(String s) throws Exception {
                    // A null login info here would make getOpenId throw inside apply, which ends
                    // the flowable with an error instead of sending a request.
                    SignInHuaweiId globaInfo = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();

                    // The second argument is fixed at 5000 here, while getMyColors passes 10000.
                    RequestLabelEntity entity = new RequestLabelEntity(globaInfo.getOpenId(), 5000);
                    entity.setImei(SweetApplication.CONTEXT.getImei());
                    entity.setAndroidId(SweetApplication.CONTEXT.getAndroidId());
                    entity.setChannel(FoundEnvironment.getChanal());
                    return getReqHttp().wardrobe().getMyLabels(entity);
                 }
              });

      doRxSubscribe(ACTION_GET_MY_LABELS, flowable, new HttpSubscriber<>(this, ACTION_GET_MY_LABELS, "", false));

   }

   @Override
   public void getMyColors() {

      Flowable<Result<ResponseColorEntity>> flowable = Flowable.just("")
              .concatMap(new Function<String, Flowable<Result<ResponseColorEntity>>>() {
                 @Override
                 public Flowable<Result<ResponseColorEntity>> apply(String s) throws Exception {
                    SignInHuaweiId globaInfo = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo();

                    RequestColorEntity entity = new RequestColorEntity(globaInfo.getOpenId(), 10000);
                    entity.setImei(SweetApplication.CONTEXT.getImei());
                    entity.setAndroidId(SweetApplication.CONTEXT.getAndroidId());
                    entity.setChannel(FoundEnvironment.getChanal());
                    return getReqHttp().wardrobe().getMyColors(entity);
                 }
              });

      doRxSubscribe(ACTION_GET_MY_COLORS, flowable, new HttpSubscriber<>(this, ACTION_GET_MY_COLORS, "", false));

   }

   @Override
   public void getWardRobeList(RequestWardRobeListEntity requestWardRobeEntity) {


      // This uses the same deferred pattern as uploadWardRobe, so the caller's list entity is
      // stamped in place only when the flowable is subscribed.
      Flowable<Result<ResponseWardRobeListEntity>> flowable = Flowable.just(requestWardRobeEntity)
              .concatMap(new Function<RequestWardRobeListEntity, Publisher<? extends Result<ResponseWardRobeListEntity>>>() {
                 @Override
                 public Publisher<? extends Result<ResponseWardRobeListEntity>> apply(RequestWardRobeListEntity entity) throws Exception {
                    entity.setImei(SweetApplication.CONTEXT.getImei());
                    entity.setAndroidId(SweetApplication.CONTEXT.getAndroidId());
                    entity.setChannel(FoundEnvironment.getChanal());
                    return getReqHttp().wardrobe().getWardRobeList(entity);
                 }
              });

      doRxSubscribe(ACTION_GET_WARDROBE_LIST, flowable, new HttpSubscriber<>(this, ACTION_GET_WARDROBE_LIST, "", false));


   }
   /**
    * Unlike the deferred methods, this stamps the bean and obtains the HTTP Flowable immediately,
    * so exceptions from getReqHttp() or deleteItem are thrown to the caller instead of reaching
    * the subscriber. The subscriber gets a progress text, as in upload and batch save.
    */
   public void  deleteItem(DeleteBean id){
      id.setImei(SweetApplication.CONTEXT.getImei());
      id.setAndroidId(SweetApplication.CONTEXT.getAndroidId());
      id.setChannel(FoundEnvironment.getChanal());
      Flowable<Result<DeleteBean>> flowable = getReqHttp().wardrobe().deleteItem(id);
      doRxSubscribe(ACTION_DELETE_LIST, flowable, new HttpSubscriber<>(this, ACTION_DELETE_LIST, "正在删除...", false));


   }


   public void getcategorynum(GetTagNumBean id)
   {
      id.setImei(SweetApplication.CONTEXT.getImei());
      id.setAndroidId(SweetApplication.CONTEXT.getAndroidId());
      id.setChannel(FoundEnvironment.getChanal());
      // The response is typed as Result<Object>, so the result carries no typed body class.
      Flowable<Result<Object>> flowable = getReqHttp().wardrobe().getcategorynum(id);

      doRxSubscribe(ACTION_GET_TAG_NUM, flowable, new HttpSubscriber<>(this, ACTION_GET_TAG_NUM, "", false));

   }

   /**
    * The action key comes from the caller's path argument instead of a constant, so the caller
    * decides how the search result is tagged; the same string goes to both doRxSubscribe and
    * HttpSubscriber.
    */
   public void seachmywardrobe(SearchBean id,String path)
   {
      id.setImei(SweetApplication.CONTEXT.getImei());
      id.setAndroidId(SweetApplication.CONTEXT.getAndroidId());
      id.setChannel(FoundEnvironment.getChanal());
      Flowable<Result<Object>> flowable = getReqHttp().wardrobe().seachmywardrobe(id);

      doRxSubscribe(path, flowable, new HttpSubscriber<>(this, path, "", false));

   }
   /**
    * The list goes to the server unchanged, with no device or channel stamping and no check for a
    * null or empty list. The Flowable is created now rather than on subscription.
    */
   public void saveWardRobeList(List<RequestWardRobeEntityBatch> mBeans) {

      Flowable<Result<HttpBaseResult>> flowable = getReqHttp().wardrobe().saveWardRobeList(mBeans);

      doRxSubscribe(ACTION_REQUEST_WARDROBEENTITY_BATCH, flowable, new HttpSubscriber<>(this, ACTION_REQUEST_WARDROBEENTITY_BATCH, "正在上传...", false));
   }

}
