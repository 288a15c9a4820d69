/*
 * Lists second-level category names through CommonAdapter and marks one chosen row: only the row
 * whose position equals pos shows its item_iv indicator. chiceState moves that mark and redraws
 * every row. Taps on a row's rl_group go to the listener returned by getOnItemClickListener, along
 * with the view, holder and position.
 */
package com.solberia.wisecamera.wardrobe.adapter;

import android.content.Context;
import android.view.View;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.common.adapter.CommonAdapter;
import com.solberia.wisecamera.common.adapter.CommonViewHolder;
import com.solberia.wisecamera.wardrobe.bean.SecondCatgoryBean;

public class WardRobeSecondCategoryAdapter extends CommonAdapter<SecondCatgoryBean> {
    /**
     * -1 matches no position, so no row is marked; the constructor argument sets the starting
     * value.
     */
    private int pos = -1;

    public WardRobeSecondCategoryAdapter(Context context,int pos) {
        super(context);
        this.pos = pos;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.activity_wardrobe_second_catogery_item;
    }

    @Override
    public void convert(final CommonViewHolder holder, SecondCatgoryBean secondCatgoryBean, final int position) {
        holder.setText(R.id.item_text, secondCatgoryBean.getName());
        if (pos == position) {
            holder.setVisible(R.id.item_iv, View.VISIBLE);
        } else {
            holder.setVisible(R.id.item_iv, View.GONE);
        }
        holder.setOnclickListener(R.id.rl_group, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, not when the row is bound.
                getOnItemClickListener().onItemClick(v, holder, position);
            }
        });
    }

    /**
     * A full refresh is needed so that the row marked before hides its indicator again.
     */
    public void chiceState(int post) {
        pos = post;
        notifyDataSetChanged();
    }
}
