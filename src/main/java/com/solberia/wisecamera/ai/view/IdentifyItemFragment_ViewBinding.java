/*
 * Binds the views of an IdentifyItemFragment's inflated layout to that fragment's fields, and
 * later clears them. The constructor looks up each view by id in the given root and casts it to
 * the field's type. unbind nulls the same fields and works once per binding, because a second call
 * finds no target and throws.
 */
package com.solberia.wisecamera.ai.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solberia.wisecamera.R;

import huawei.wisecamera.foundation.widget.LabelsView;

public class IdentifyItemFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind runs; null afterwards marks this binding as already cleared.
   */
  private IdentifyItemFragment target;

  @UiThread
  public IdentifyItemFragment_ViewBinding(IdentifyItemFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another class makes Utils throw an
    // exception whose message names the field, so the layout and the fields must stay in step.
    target.tvItem = Utils.findRequiredViewAsType(source, R.id.tv_item, "field 'tvItem'", TextView.class);
    target.tvLogoReminder = Utils.findRequiredViewAsType(source, R.id.tv_logo_reminder, "field 'tvLogoReminder'", TextView.class);
    target.tvLogo = Utils.findRequiredViewAsType(source, R.id.tv_logo, "field 'tvLogo'", TextView.class);
    target.tvTextureReminder = Utils.findRequiredViewAsType(source, R.id.tv_texture_reminder, "field 'tvTextureReminder'", TextView.class);
    target.lvTexture = Utils.findRequiredViewAsType(source, R.id.lv_texture, "field 'lvTexture'", LabelsView.class);
    target.hsTexture = Utils.findRequiredViewAsType(source, R.id.hs_texture, "field 'hsTexture'", HorizontalScrollView.class);
    target.tvColorReminder = Utils.findRequiredViewAsType(source, R.id.tv_color_reminder, "field 'tvColorReminder'", TextView.class);
    target.lvColor = Utils.findRequiredViewAsType(source, R.id.lv_color, "field 'lvColor'", LabelsView.class);
    target.hsColor = Utils.findRequiredViewAsType(source, R.id.hs_color, "field 'hsColor'", HorizontalScrollView.class);
    target.tvStyleReminder = Utils.findRequiredViewAsType(source, R.id.tv_style_reminder, "field 'tvStyleReminder'", TextView.class);
    target.lvStyle = Utils.findRequiredViewAsType(source, R.id.lv_style, "field 'lvStyle'", LabelsView.class);
    target.hsStyle = Utils.findRequiredViewAsType(source, R.id.hs_style, "field 'hsStyle'", HorizontalScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IdentifyItemFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a repeated unbind fails at the check above instead
    // of running twice.
    this.target = null;

    // Dropping these references means the fragment no longer holds views from the layout it was
    // bound to.
    target.tvItem = null;
    target.tvLogoReminder = null;
    target.tvLogo = null;
    target.tvTextureReminder = null;
    target.lvTexture = null;
    target.hsTexture = null;
    target.tvColorReminder = null;
    target.lvColor = null;
    target.hsColor = null;
    target.tvStyleReminder = null;
    target.lvStyle = null;
    target.hsStyle = null;
  }
}
