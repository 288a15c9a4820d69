/*
 * Binds each view field of the batch-upload row holder to the view with the matching resource id
 * in the inflated row, and releases those references again on unbind. The constructor fills every
 * field through Utils.findRequiredViewAsType, which fails at bind time when an id is absent from
 * the layout or the view is not of the requested class. The unbind call empties the holder's
 * fields and may run only once per binding.
 */
package com.solberia.wisecamera.wardrobe.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solberia.wisecamera.R;

public class BatchUploadAdapter$MemberViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled; set to null by unbind, which is how a second unbind is
   * detected.
   */
  private BatchUploadAdapter.MemberViewHolder target;

  /**
   * The text passed with each lookup names the holder field, so a missing or mistyped view fails
   * with a message saying which field it was; etItemClassify, etLabel and etTemperature are looked
   * up as TextView, not EditText.
   */
  @UiThread
  public BatchUploadAdapter$MemberViewHolder_ViewBinding(BatchUploadAdapter.MemberViewHolder target,
      View source) {
    this.target = target;

    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_Num, "field 'tvNum'", TextView.class);
    target.imgMainPic = Utils.findRequiredViewAsType(source, R.id.img_mainPic, "field 'imgMainPic'", ImageView.class);
    target.etItemClassify = Utils.findRequiredViewAsType(source, R.id.et_item_classify, "field 'etItemClassify'", TextView.class);
    target.etItemColor = Utils.findRequiredViewAsType(source, R.id.et_item_color, "field 'etItemColor'", EditText.class);
    target.gvColors = Utils.findRequiredViewAsType(source, R.id.gv_colors, "field 'gvColors'", GridView.class);
    target.llColors = Utils.findRequiredViewAsType(source, R.id.ll_colors, "field 'llColors'", LinearLayout.class);
    target.etLabel = Utils.findRequiredViewAsType(source, R.id.et_label, "field 'etLabel'", TextView.class);
    target.rlLabel = Utils.findRequiredViewAsType(source, R.id.rl_label, "field 'rlLabel'", RelativeLayout.class);
    target.etSeason = Utils.findRequiredViewAsType(source, R.id.et_season, "field 'etSeason'", EditText.class);
    target.etTemperature = Utils.findRequiredViewAsType(source, R.id.et_temperature, "field 'etTemperature'", TextView.class);
    target.etPrice = Utils.findRequiredViewAsType(source, R.id.et_price, "field 'etPrice'", EditText.class);
    target.imgDelete = Utils.findRequiredViewAsType(source, R.id.img_delete, "field 'imgDelete'", ImageView.class);
    target.ll_category = Utils.findRequiredViewAsType(source, R.id.ll_category, "field 'll_category'", LinearLayout.class);
    target.ll_clickLabels = Utils.findRequiredViewAsType(source, R.id.ll_clickLabels, "field 'll_clickLabels'", LinearLayout.class);
    target.ll_wendu = Utils.findRequiredViewAsType(source, R.id.ll_wendu, "field 'll_wendu'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BatchUploadAdapter.MemberViewHolder target = this.target;
    // A repeated unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored target is dropped before its fields are nulled, so this binding keeps no
    // reference to the holder afterwards.
    this.target = null;

    target.tvNum = null;
    target.imgMainPic = null;
    target.etItemClassify = null;
    target.etItemColor = null;
    target.gvColors = null;
    target.llColors = null;
    target.etLabel = null;
    target.rlLabel = null;
    target.etSeason = null;
    target.etTemperature = null;
    target.etPrice = null;
    target.imgDelete = null;
    target.ll_category = null;
    target.ll_clickLabels = null;
    target.ll_wendu = null;
  }
}
