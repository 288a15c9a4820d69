/*
 * Wardrobe operations offered to the view. Upload and list take a caller-built request entity,
 * while labels and colors take no arguments and the implementation builds their requests itself.
 */
package com.solberia.wisecamera.wardrobe.presenter;

import com.solberia.wisecamera.wardrobe.bean.request.RequestWardRobeEntity;
import com.solberia.wisecamera.wardrobe.bean.request.RequestWardRobeListEntity;

public interface IWardRobePresenter {
   /** 上传衣橱
    * @param entity
    */
   void uploadWardRobe(RequestWardRobeEntity entity);

   /**  获取我的标签
    *
    */
   void getMyLabels();

   /** 获取我的颜色
    *
    */
   void getMyColors();

   /**  获取衣橱列表
    *
    */
   void getWardRobeList(RequestWardRobeListEntity entity);

}
