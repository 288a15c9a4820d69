/*
 * ButterKnife-style binding for WardRobeTemperatureFragment: the constructor finds the required
 * lv_temperature ListView in the source view and assigns it to lvTemperature. unbind clears that
 * field and the target, and a second unbind throws IllegalStateException.
 */
package com.solberia.wisecamera.wardrobe.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solberia.wisecamera.R;

public class WardRobeTemperatureFragment_ViewBinding implements Unbinder {
  private WardRobeTemperatureFragment target;

  @UiThread
  public WardRobeTemperatureFragment_ViewBinding(WardRobeTemperatureFragment target, View source) {
    this.target = target;

    target.lvTemperature = Utils.findRequiredViewAsType(source, R.id.lv_temperature, "field 'lvTemperature'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WardRobeTemperatureFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvTemperature = null;
  }
}
