/*
 * Shows a RecyclerView list of HistoryBean items as two kinds of row: entries whose type is 1
 * become title rows showing their recognition time, and all others become image rows.
 * getItemViewType picks the kind for each position, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills the holder. For image rows it also wires clicks to the
 * listener given to setOnItemClickListener. The constructor's list is kept by reference and read
 * on every call, so changes to it appear only after the adapter is notified.
 */
package com.solberia.wisecamera.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.user.bean.HistoryBean;
import com.solberia.wisecamera.util.FileUtil;
import com.solberia.wisecamera.util.ImageLoader;

import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and compared in onCreateViewHolder; only the
     * fact that they differ matters here.
     */
    private static final int VIEW_TYPE_HEADER = 2;
    private static final int VIEW_TYPE_CONTENT = 3;
    private List<HistoryBean> mBeanList;
    private Context mContext;
    private OnItemClickListener<HistoryBean> mListener;

    public ItemAdapter(List<HistoryBean> beanList, Context context) {
        mBeanList = beanList;
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener<HistoryBean> li) {
        mListener = li;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, types [1, 0, 0] give a title row at position 0 and image rows at 1 and 2; a
        // null list maps every position to an image row.
        if (mBeanList != null) {
            HistoryBean bean = mBeanList.get(position);
            if (bean.getType() == 1) {
                return VIEW_TYPE_HEADER;
            } else {
                return VIEW_TYPE_CONTENT;
            }
        } else {
            return VIEW_TYPE_CONTENT;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            // Title rows inflate with the constructor's context, image rows with the parent's
            // context.
            return new ItemTitleViewHolder(LayoutInflater.from(mContext).inflate(R.layout.view_title_item, parent, false));
        } else {
            return new ItemContentViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_content_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemTitleViewHolder) {
            HistoryBean bean = mBeanList.get(position);
            ((ItemTitleViewHolder) holder).mTitleTv.setText(bean.getRecTime());
        } else if (holder instanceof ItemContentViewHolder) {
            // The position and bean are captured at bind time, so a click reports the values from
            // the last bind even if the list shifts without a rebind.
            final int layoutPosition = holder.getLayoutPosition();
            final HistoryBean data = mBeanList.get(layoutPosition);
            ItemContentViewHolder tempContent = (ItemContentViewHolder) holder;
            // The click listener is set again on every bind because a recycled holder would
            // otherwise keep the callback of the row it showed before.
            tempContent.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(layoutPosition, data);
                }
            });

            // Uses the locally saved image when FileUtil.isImageExit accepts its path, and
            // otherwise falls back to the thumbnail URL.
            if (FileUtil.isImageExit(data.getLocalUrl())) {
                ImageLoader.load(mContext, data.getLocalUrl(), tempContent.img_pic);
            } else {
                ImageLoader.load(mContext, data.getThumbnailUrl(), tempContent.img_pic);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mBeanList.size();
    }


    /**
     * Callback that receives the clicked row's position and its bean.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(int position, T item);
    }

    private class ItemContentViewHolder extends RecyclerView.ViewHolder {
        ImageView img_pic;


        public ItemContentViewHolder(View itemView) {
            super(itemView);
            img_pic = itemView.findViewById(R.id.img_pic);
        }
    }

    private class ItemTitleViewHolder extends RecyclerView.ViewHolder {
        TextView mTitleTv;

        public ItemTitleViewHolder(View itemView) {
            super(itemView);
            mTitleTv = itemView.findViewById(R.id.item_title_tv);
        }
    }
}
