/*
 * Connects an IdentifyResultsNewActivity to the views in its layout. The constructor looks up each
 * required view by id from a root view and stores it in the activity's fields. It also attaches
 * debounced click listeners that all forward to the activity's single onViewClicked method. unbind
 * reverses this by nulling the activity's view fields and detaching the listeners, so the
 * constructor must run first and unbind at most once. This object keeps its own fields for the
 * five clickable views because two of them have no field on the activity, yet their listeners
 * still need removing.
 */
package com.solberia.wisecamera.ai.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.widget.BottomDrawerLayout;

import huawei.wisecamera.foundation.widget.LabelsView;
import huawei.wisecamera.foundation.widget.crop.CropImageView;

public class IdentifyResultsNewActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private IdentifyResultsNewActivity target;

  /**
   * Kept only so unbind can detach its click listener. The same holds for the other four View
   * fields below.
   */
  private View llRightView;

  private View goShopGuideView;

  private View addBitchGuideView;

  private View llLeftView;

  private View tvReportErrorView;

  @UiThread
  public IdentifyResultsNewActivity_ViewBinding(IdentifyResultsNewActivity target) {
    // Uses the window's decor view as the search root, so the activity's content must already be
    // set or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IdentifyResultsNewActivity_ViewBinding(final IdentifyResultsNewActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with the quoted description if the id is missing or has another
    // type. A layout change that drops one of these ids therefore breaks binding immediately.
    target.ciImg = Utils.findRequiredViewAsType(source, R.id.ci_img, "field 'ciImg'", CropImageView.class);
    target.rvData = Utils.findRequiredViewAsType(source, R.id.rv_data, "field 'rvData'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    // This id backs both a field and a click handler. The plain view is fetched once, cast for the
    // field and kept uncast for the listener.
    view = Utils.findRequiredView(source, R.id.ll_right, "field 'llRight' and method 'onViewClicked'");
    target.llRight = Utils.castView(view, R.id.ll_right, "field 'llRight'", LinearLayout.class);
    llRightView = view;
    // The debounced listener ignores a click that arrives before the previous one has been
    // handled, then passes the clicked view to onViewClicked. That method must tell the five
    // sources apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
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
    target.bdlGroup = Utils.findRequiredViewAsType(source, R.id.bdl_group, "field 'bdlGroup'", BottomDrawerLayout.class);
    view = Utils.findRequiredView(source, R.id.goShopGuide, "field 'goShopGuide' and method 'onViewClicked'");
    // goShopGuide is a plain View on the activity, so no cast is needed.
    target.goShopGuide = view;
    goShopGuideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.addBitchGuide, "field 'addBitchGuide' and method 'onViewClicked'");
    target.addBitchGuide = view;
    addBitchGuideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // ll_left and tv_report_error have no activity field. They are looked up only to attach the
    // shared click handler.
    view = Utils.findRequiredView(source, R.id.ll_left, "method 'onViewClicked'");
    llLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_report_error, "method 'onViewClicked'");
    tvReportErrorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads target into a local before clearing it, so the null check also guards against
    // unbinding twice.
    IdentifyResultsNewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's references lets the view tree be collected even if the activity
    // object outlives it.
    target.ciImg = null;
    target.rvData = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.llRight = null;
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
    target.bdlGroup = null;
    target.goShopGuide = null;
    target.addBitchGuide = null;

    // The listeners hold the activity through their captured target, so they are removed. Each
    // saved view is then dropped.
    llRightView.setOnClickListener(null);
    llRightView = null;
    goShopGuideView.setOnClickListener(null);
    goShopGuideView = null;
    addBitchGuideView.setOnClickListener(null);
    addBitchGuideView = null;
    llLeftView.setOnClickListener(null);
    llLeftView = null;
    tvReportErrorView.setOnClickListener(null);
    tvReportErrorView = null;
  }
}
