/*
 * Shows category entries as icon-and-name tiles. A selected entry swaps its icon for the one at
 * the same index in a second icon array and uses the highlight text colour; other entries keep
 * their own icon with grey text.
 */
package com.solberia.wisecamera.wardrobe.adapter;

import android.content.Context;
import android.content.res.TypedArray;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.common.adapter.CommonAdapter;
import com.solberia.wisecamera.common.adapter.CommonViewHolder;
import com.solberia.wisecamera.wardrobe.bean.WardRobeItemBean;

public class WardRobeCategoryAdapter extends CommonAdapter<WardRobeItemBean> {

  /**
   * Parallel arrays: entry i of the selected icons replaces entry i of the default icons.
   */
  private TypedArray catogeryDefaultIcon;
  private TypedArray catogerySelectedIcon;

  public WardRobeCategoryAdapter(Context context) {
    super(context);
    catogeryDefaultIcon = context.getResources().obtainTypedArray(R.array.select_classify_icons);
    catogerySelectedIcon = context.getResources().obtainTypedArray(R.array.select_classify_icons_2);
  }

  @Override protected int getLayoutId(int viewType) {
    return R.layout.activity_wardrobe_catogery_item;
  }

  @Override public void convert(CommonViewHolder holder, WardRobeItemBean itemBean, int position) {
    // The default icon is set first, so unselected or unmatched items always show their own image.
    holder.setImage(R.id.iv_img, itemBean.getImgId());
    holder.setText(R.id.tv_content, itemBean.getName());
    if (itemBean.isSelect()) {

      // Finds the index of the item's icon among the default icons; with no match the default icon
      // stays.
      for (int i = 0; i < catogeryDefaultIcon.length(); i++) {
        if (itemBean.getImgId() == catogeryDefaultIcon.getResourceId(i, 0)) {
          holder.setImage(R.id.iv_img, catogerySelectedIcon.getResourceId(i, 0));
          break;
        }
      }

      holder.setTextColor(R.id.tv_content, getContext().getResources().getColor(R.color.labek_text_color));
    }else {
      holder.setTextColor(R.id.tv_content, getContext().getResources().getColor(R.color.text_gray01));
    }

  }
}
