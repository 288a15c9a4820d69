/*
 * Lists second-level categories, showing each one's name and number. Both texts use the highlight
 * colour when the bean reports it is selected and grey otherwise, so selection lives in the beans
 * and a refresh after changing it recolours the rows.
 */
package com.solberia.wisecamera.wardrobe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.album.adapter.BaseRecyclerAdapter;
import com.solberia.wisecamera.wardrobe.bean.SecondCatgoryBean;

public class RightAdapter extends BaseRecyclerAdapter<SecondCatgoryBean> {
  private Context mContext;

  public RightAdapter(Context context) {
    this.mContext = context;
  }

  @Override
  public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
    View layout = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.activity_wardrobe_classify_next_item_right, parent, false);
    return new MemberViewHolder(layout);
  }

  /**
   * Both branches set both colours, so a recycled row never keeps another row's highlight.
   */
  @Override
  public void onBind(RecyclerView.ViewHolder viewHolder, final int RealPosition, SecondCatgoryBean mData) {
    MemberViewHolder holder = (MemberViewHolder) viewHolder;
    holder.item_text.setText(mData.getName());
    holder.tv_num_2.setText(mData.getNumber());
    if (mData.isSelect()) {
      holder.item_text.setTextColor(mContext.getResources().getColor(R.color.labek_text_color));
      holder.tv_num_2.setTextColor(mContext.getResources().getColor(R.color.labek_text_color));
    } else {
      holder.item_text.setTextColor(mContext.getResources().getColor(R.color.text_gray01));
      holder.tv_num_2.setTextColor(mContext.getResources().getColor(R.color.text_gray01));
    }
  }

  /**
   * Finds the two text views once, when the row is created, so binding does no lookups.
   */
  class MemberViewHolder extends RecyclerView.ViewHolder {
    private TextView item_text, tv_num_2;

    public MemberViewHolder(View itemView) {
      super(itemView);
      initView(itemView);
    }

    private void initView(View view) {
      this.item_text = view.findViewById(R.id.item_text);
      this.tv_num_2 = view.findViewById(R.id.tv_num_2);
    }
  }
}
