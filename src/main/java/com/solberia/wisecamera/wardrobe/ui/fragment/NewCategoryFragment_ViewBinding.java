/*
 * ButterKnife binding for NewCategoryFragment: the constructor finds both RecyclerViews by id in
 * the inflated view and sets the fragment's fields, and findRequiredViewAsType throws if one is
 * missing. unbind nulls those fields.
 */
package com.solberia.wisecamera.wardrobe.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solberia.wisecamera.R;

public class NewCategoryFragment_ViewBinding implements Unbinder {
  private NewCategoryFragment target;

  @UiThread
  public NewCategoryFragment_ViewBinding(NewCategoryFragment target, View source) {
    this.target = target;

    target.leftRecyclerView = Utils.findRequiredViewAsType(source, R.id.leftRecyclerView, "field 'leftRecyclerView'", RecyclerView.class);
    target.rightRecyclerView = Utils.findRequiredViewAsType(source, R.id.rightRecyclerView, "field 'rightRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewCategoryFragment target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftRecyclerView = null;
    target.rightRecyclerView = null;
  }
}
