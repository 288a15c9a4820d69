/*
 * Binds WardRobeItemBean rows to a RecyclerView through the base adapter's onCreate and onBind
 * hooks. For a selected row, onBind finds the row's image id in the default typed array and shows
 * the entry at the same index in the selected array. The two arrays must therefore list their
 * icons in the same order.
 */
package com.solberia.wisecamera.wardrobe.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.album.adapter.BaseRecyclerAdapter;
import com.solberia.wisecamera.wardrobe.bean.WardRobeItemBean;

/**
 * Category rows of the browse-by-category page: icon, name and item count; the chosen row shows its
 * highlighted icon and colour, as in WardRobeCategoryAdapter.
 */
public class LeftAdapter extends BaseRecyclerAdapter<WardRobeItemBean> {
    private Context mContext;
    private TypedArray defaultIcons;
    private TypedArray selectedIcons;

    public LeftAdapter(Context context) {
        this.mContext = context;
        // Index i in both arrays must stand for the same category, because onBind pairs the
        // entries only by index.
        defaultIcons = context.getResources().obtainTypedArray(R.array.select_classify_icons);
        selectedIcons = context.getResources().obtainTypedArray(R.array.select_classify_icons_2);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_wardrobe_classify_next_item_left, parent, false);
        return new MemberViewHolder(layout);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int realPosition, WardRobeItemBean data) {
        MemberViewHolder holder = (MemberViewHolder) viewHolder;
        holder.itemText.setText(data.getName());
        holder.tvNum.setText(data.getNumber());
        int icon = data.getImgId();
        // Unselected rows keep the stored icon and the gray text colour, while selected rows swap
        // both.
        int color = R.color.text_gray01;
        if (data.isSelect()) {
            color = R.color.labek_text_color;
            // Example: if the row's icon equals entry 2 of the default array, entry 2 of the
            // selected array is shown. If no entry matches, the stored icon stays even though the
            // text is highlighted.
            for (int i = 0; i < defaultIcons.length(); i++) {
                if (icon == defaultIcons.getResourceId(i, 0)) {
                    icon = selectedIcons.getResourceId(i, 0);
                    break;
                }
            }
        }
        holder.ivImg.setImageResource(icon);
        // Name and count always get the same colour, so they highlight together.
        holder.itemText.setTextColor(mContext.getResources().getColor(color));
        holder.tvNum.setTextColor(mContext.getResources().getColor(color));
    }

    class MemberViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivImg;
        private TextView itemText;
        private TextView tvNum;

        MemberViewHolder(View itemView) {
            super(itemView);
            ivImg = itemView.findViewById(R.id.iv_img);
            itemText = itemView.findViewById(R.id.item_text);
            tvNum = itemView.findViewById(R.id.tv_num_2);
        }
    }
}
