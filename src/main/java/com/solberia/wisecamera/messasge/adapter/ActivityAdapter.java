/*
 * Binds each ActivityCenterBean to an inflated item_activity row: an optional rounded image, the
 * name, a start-to-end time range and a status label whose text and background depend on the
 * activity flag. BaseRecyclerAdapter calls onCreate to build a row and onBind to fill it. The
 * inner ViewHolder finds the four views once, so binding only sets their content.
 */
package com.solberia.wisecamera.messasge.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.album.adapter.BaseRecyclerAdapter;
import com.solberia.wisecamera.messasge.bean.ActivityCenterBean;
import com.solberia.wisecamera.util.ImageLoader;

public class ActivityAdapter extends BaseRecyclerAdapter<ActivityCenterBean> {
    /**
     * Used for image loading and for resource lookups while binding; inflation uses the parent's
     * context instead.
     */
    private Context mContext;

    public ActivityAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity, parent, false);
        return new ViewHolder(layout);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, ActivityCenterBean data) {
        ViewHolder holder = (ViewHolder) viewHolder;
        // An empty or null address hides the image as GONE, so it takes no space. The other branch
        // must set VISIBLE again because a reused holder may come from a row that hid it.
        if (TextUtils.isEmpty(data.getImageUrl())) {
            holder.img_pic.setVisibility(View.GONE);
        } else {
            holder.img_pic.setVisibility(View.VISIBLE);
            ImageLoader.loadCorner(mContext, data.getImageUrl(), holder.img_pic);
        }
        if (!TextUtils.isEmpty(data.getName())) {
            holder.tv_title.setText(data.getName());
        }
        // Shows the start time, the character 至 and then the end time, for example "A至B".
        holder.tv_time.setText(data.getStartTime() + "至" + data.getEndTime());

        // Only a flag of exactly 1 counts as running. Every other value, including 0 or an unknown
        // code, gets the ended text and background.
        if (1 == data.getActivityFlag()) {
            holder.tv_status.setText("活动正在进行");
            holder.tv_status.setBackground(mContext.getResources().getDrawable(R.drawable.my_activity_item_status));
        } else {
            holder.tv_status.setText("活动已结束");
            holder.tv_status.setBackground(mContext.getResources().getDrawable(R.drawable.my_activity_item_status_end));
        }
    }

    /**
     * Holds the row's four views, found once when the holder is created.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_pic;
        private TextView tv_title;
        private TextView tv_time;
        private TextView tv_status;

        public ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View view) {
            img_pic = view.findViewById(R.id.img_pic);
            tv_title = view.findViewById(R.id.tv_title);
            tv_time = view.findViewById(R.id.tv_time);
            tv_status = view.findViewById(R.id.tv_status);
        }
    }
}
