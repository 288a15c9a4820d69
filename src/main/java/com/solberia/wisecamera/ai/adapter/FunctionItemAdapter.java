/*
 * Inflates one item layout per function entry and fills in its icon and label. The list of entries
 * and the tap handling come from BaseRecyclerAdapter, which calls onCreate and onBind from
 * RecyclerView's own create and bind callbacks.
 */
package com.solberia.wisecamera.ai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.ai.entity.FunctionItemEntity;
import com.solberia.wisecamera.album.adapter.BaseRecyclerAdapter;

/**
 * The result screens' horizontal function list: one icon and label per entry.
 */
public class FunctionItemAdapter extends BaseRecyclerAdapter<FunctionItemEntity> {
    private Context mContext;

    public FunctionItemAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // The parent is passed so the layout's own layout params apply, but attachToRoot is false
        // because RecyclerView adds the row view itself.
        View layout = LayoutInflater.from(mContext).inflate(R.layout.item_function_ai, parent, false);
        return new FunctionViewHolder(layout);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int realPosition, FunctionItemEntity data) {
        // The cast holds because onCreate is the only place holders are made, and it always builds
        // a FunctionViewHolder.
        FunctionViewHolder holder = (FunctionViewHolder) viewHolder;
        holder.ivIcon.setImageResource(data.getDrawableRes());
        holder.tvName.setText(data.getName());
    }

    static class FunctionViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvName;

        /**
         * Both views are looked up once per holder, so rebinding a recycled row on scroll only
         * sets the icon and text again.
         */
        FunctionViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
