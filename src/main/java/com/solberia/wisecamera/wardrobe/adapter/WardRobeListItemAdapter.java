/*
 * Shows wardrobe entries in a RecyclerView as two kinds of row: entries whose getType() is 1
 * become title rows showing their operation time, and all others become image cells. An image cell
 * loads the local file when it exists and the remote URL otherwise, cropped to a box when the
 * entity's box decodes through IParcelFormat. Each entity's check state and select-visibility
 * flags drive the cell's check overlay. Clicks on content cells go to the listener given to
 * setOnItemClickListener, which has to be set before a cell is tapped because the click handler
 * calls it without a check. The constructor keeps the caller's list reference, so changes to that
 * list show only after the caller notifies the adapter.
 */
package com.solberia.wisecamera.wardrobe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.util.FileUtil;
import com.solberia.wisecamera.util.ImageLoader;
import com.solberia.wisecamera.wardrobe.bean.WardRobeEntity;

import huawei.wisecamera.foundation.parcel.IParcelFormat;

import java.util.List;

public class WardRobeListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<WardRobeEntity> mBeanList;      //待展示的数据

    private Context mContext;

    /**
     * Receives the bound position and entity of a tapped content cell; title rows get no click
     * handler.
     */
    private OnItemClickListener<WardRobeEntity> mListener;

    private IParcelFormat mIParcelFormat;

    /**
     * The two values only need to differ from each other; onCreateViewHolder picks the layout by
     * comparing against them.
     */
    private static final int VIEW_TYPE_HEADER = 2;
    private static final int VIEW_TYPE_CONTENT = 3;

    public WardRobeListItemAdapter(List<WardRobeEntity> beanList, Context context, IParcelFormat iParcelFormat) {
        this.mBeanList = beanList;
        this.mContext = context;
        this.mIParcelFormat = iParcelFormat;
    }

    /**
     * 定义一个接口，用于外部设置item的点击事件
     */
    public interface OnItemClickListener<T> {
        void onItemClick(int position, T bean);
    }

    public void setOnItemClickListener(OnItemClickListener<WardRobeEntity> listener) {
        this.mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        if (mBeanList != null) {
            // Example: types [1, 0, 0] give header, content, content.
            if (mBeanList.get(position).getType() == 1) {
                return VIEW_TYPE_HEADER;
            }

            return VIEW_TYPE_CONTENT;
        }

        return VIEW_TYPE_CONTENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            // The title layout is inflated with the adapter's context, the content layout below
            // with the parent's context.
            return new ItemTitleViewHolder(LayoutInflater.from(mContext).inflate(R.layout.view_title_item, parent, false));
        }

        return new WardRobeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wardrobe_list_item,
                parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The entity, the title text and the check state are all read at the bound position.
        final WardRobeEntity entity = mBeanList.get(position);
        if (holder instanceof ItemTitleViewHolder) {
            ((ItemTitleViewHolder)holder).mTitleTv.setText(mBeanList.get(position).getOperationTime());
        } else if (holder instanceof WardRobeViewHolder) {
            final WardRobeViewHolder tempContent = (WardRobeViewHolder) holder;
            // The handler is attached again on every bind, so a recycled view reports the position
            // and entity it shows now, not those of its earlier bind.
            tempContent.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(position, entity);
                }
            });

            String imgUrl;
            // A local copy is preferred; the remote URL is used only when FileUtil finds no local
            // image.
            if (FileUtil.isImageExit(entity.getLocalUrl())) {
                imgUrl = entity.getLocalUrl();
            } else {
                imgUrl = entity.getImgURL();
            }
            // The stored box is decoded into a float array; when decoding gives null, the image is
            // loaded whole with no box.
            float[] boxs = mIParcelFormat.object(entity.getBox(), float[].class);
            if (boxs != null) {
                ImageLoader.loadBoxImg(mContext, imgUrl, tempContent.img, boxs);
            } else {
                ImageLoader.load(mContext, imgUrl, tempContent.img);
            }

            // Only a check state of 1 shows the selected drawable. Every branch sets a background,
            // so a recycled view never keeps its earlier state.
            if (entity.getCheckStates() == 1) {
                tempContent.img_check_bg.setBackground(mContext.getDrawable(R.drawable.selected));
            } else {
                tempContent.img_check_bg.setBackground(mContext.getDrawable(R.drawable.kong));
            }

            // A value of 0 hides the whole checkbox container; any other value shows it.
            if (entity.getCanSelectVisible() == 0) {
                tempContent.rl_check_box.setVisibility(View.GONE);
            } else {
                tempContent.rl_check_box.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Title rows count as items, so each adapter position indexes mBeanList directly.
        return mBeanList.size();
    }

    /**
     * Looks up its views once per inflated layout so that binds reuse them.
     */
    private class WardRobeViewHolder extends RecyclerView.ViewHolder {
        ImageView img;       //图片
        ImageView img_check_bg;      //选择框
        RelativeLayout rl_check_box;

        WardRobeViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img_pic);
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
