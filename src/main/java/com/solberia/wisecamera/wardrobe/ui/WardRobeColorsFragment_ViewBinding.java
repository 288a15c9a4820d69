/*
 * Binds the three view fields of WardRobeColorsFragment to their views by id, and sets them back
 * to null on unbind.
 */
package com.solberia.wisecamera.wardrobe.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solberia.wisecamera.R;

public class WardRobeColorsFragment_ViewBinding implements Unbinder {
  private WardRobeColorsFragment target;

  @UiThread
  public WardRobeColorsFragment_ViewBinding(WardRobeColorsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view has a different
    // type, so binding fails at once instead of leaving a null field.
    target.gvColorsText = Utils.findRequiredViewAsType(source, R.id.gv_colors_text, "field 'gvColorsText'", GridView.class);
    target.gvColorsList = Utils.findRequiredViewAsType(source, R.id.gv_colors_list, "field 'gvColorsList'", GridView.class);
    target.etItemColor = Utils.findRequiredViewAsType(source, R.id.et_item_color, "field 'etItemColor'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WardRobeColorsFragment target = this.target;
    // Setting target to null before clearing the fields makes a second unbind throw instead of
    // silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gvColorsText = null;
    target.gvColorsList = null;
    target.etItemColor = null;
  }
}
