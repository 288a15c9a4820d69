/*
 * Turns MessageCenterBean items into item_message rows: onCreate inflates a row and onBind fills
 * its title and description from the item passed in.
 */
package com.solberia.wisecamera.messasge.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.album.adapter.BaseRecyclerAdapter;
import com.solberia.wisecamera.messasge.bean.MessageCenterBean;

public class MessageAdapter extends BaseRecyclerAdapter<MessageCenterBean> {
    private Context mContext;

    public MessageAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Inflated with the parent's layout params but not attached; RecyclerView attaches it.
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
        return new ViewHolder(layout);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, MessageCenterBean data) {
        // Expects the holder type built in onCreate; any other type throws ClassCastException.
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.tv_title.setText(data.getTitle());
        // A null contentDesc shows as empty text.
        holder.tv_content.setText(data.getContentDesc());
    }

    /**
     * Finds both TextViews once per row, so binding does not search the layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private TextView tv_content;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_content = itemView.findViewById(R.id.tv_content);
        }
    }
}
