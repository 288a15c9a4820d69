/*
 * Shows the history list in two kinds of RecyclerView row, like a title and image adapter, and
 * adds a selection display to each image row. Entries of type 1 become title rows and all others
 * become image rows. Clicks on image rows go to the listener from setOnItemClickListener, with the
 * row's position and bean. Each image row also shows a checked or empty mark from the bean's check
 * state, and shows or hides its check box area from the bean's can-select flag. The adapter only
 * reads these flags and never changes them, so to toggle selection, update the beans and notify
 * the adapter.
 */
package com.solberia.wisecamera.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.user.bean.HistoryBean;
import com.solberia.wisecamera.util.FileUtil;
import com.solberia.wisecamera.util.ImageLoader;

import java.util.List;

public class MyWardRobeHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_HEADER = 2;
    private static final int VIEW_TYPE_CONTENT = 3;
    private List<HistoryBean> mBeanList;
    private Context mContext;
    private OnItemClickListener<HistoryBean> mListener;

    public MyWardRobeHistoryAdapter(List<HistoryBean> beanList, Context context) {
        mBeanList = beanList;
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener<HistoryBean> li) {
        mListener = li;
    }

    @Override
    public int getItemViewType(int position) {
        // A type of 1 marks a title row showing getRecTime; any other type, or a null list, gives
        // an image row.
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
            // The position and bean are captured here, so the click reports the values from the
            // last bind, not the current list contents.
            final int layoutPosition = holder.getLayoutPosition();
            final HistoryBean tempBean = mBeanList.get(layoutPosition);

            ItemContentViewHolder tempContent = (ItemContentViewHolder) holder;
            // The listener is set again on each bind so that a recycled holder never fires the
            // callback of its previous row.
            tempContent.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(layoutPosition, tempBean);
                }
            });

            // Prefers the local image when FileUtil.isImageExit accepts the path, and otherwise
            // loads the thumbnail URL.
            if (FileUtil.isImageExit(tempBean.getLocalUrl())) {
                ImageLoader.load(mContext, tempBean.getLocalUrl(), tempContent.img_pic);
            } else {
                ImageLoader.load(mContext, tempBean.getThumbnailUrl(), tempContent.img_pic);
            }

            // Both branches set a background, so a recycled holder never keeps the previous row's
            // mark; a checkStates of 1 shows selected, and 0 or any other value shows kong.
            if (tempBean.getCheckStates() == 1) {
                tempContent.img_check_bg.setBackground(mContext.getDrawable(R.drawable.selected));
            } else {
                tempContent.img_check_bg.setBackground(mContext.getDrawable(R.drawable.kong));
            }

            // A canSelectVisible of 0 removes the box with GONE, so it takes no space; any other
            // value shows it. Setting it both ways keeps recycled rows correct.
            if (tempBean.getCanSelectVisible() == 0) {
                tempContent.rl_check_box.setVisibility(View.GONE);
            } else {
                tempContent.rl_check_box.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mBeanList.size();
    }


    public interface OnItemClickListener<T> {
        void onItemClick(int position, T item);
    }

    /**
     * Finds the image and check views once, when the holder is created, so each bind only updates
     * them.
     */
    private class ItemContentViewHolder extends RecyclerView.ViewHolder {
        ImageView img_pic;
        ImageView img_check_bg;
        RelativeLayout rl_check_box;


        public ItemContentViewHolder(View itemView) {
            super(itemView);
            img_pic = itemView.findViewById(R.id.img_pic);
            img_check_bg = itemView.findViewById(R.id.img_check_bg);
            rl_check_box = itemView.findViewById(R.id.rl_check_box);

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
