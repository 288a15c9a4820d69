/*
 * Connects WardRobeLabelFragment's etTag and lvLabel fields to the views with ids et_tag and
 * lv_label in the inflated layout, failing if either view is missing or of the wrong type. unbind
 * nulls both fields and drops the fragment reference, so each binding can be cleared only once.
 */
package com.solberia.wisecamera.wardrobe.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solberia.wisecamera.R;

import huawei.wisecamera.foundation.widget.LabelsView;
import huawei.wisecamera.foundation.widget.edittag.EditTag;

public class WardRobeLabelFragment_ViewBinding implements Unbinder {
  private WardRobeLabelFragment target;

  @UiThread
  public WardRobeLabelFragment_ViewBinding(WardRobeLabelFragment target, View source) {
    this.target = target;

    target.etTag = Utils.findRequiredViewAsType(source, R.id.et_tag, "field 'etTag'", EditTag.class);
    target.lvLabel = Utils.findRequiredViewAsType(source, R.id.lv_label, "field 'lvLabel'", LabelsView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WardRobeLabelFragment target = this.target;
    // Because target is cleared on the first call, a second unbind throws instead of silently
    // passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etTag = null;
    target.lvLabel = null;
  }
}
