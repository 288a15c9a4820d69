/*
 * Shows a list of care places in a RecyclerView, one row per entry, with its picture, name,
 * address and average score as stars and as text. Each row is inflated once into a holder that
 * caches its views. Each bind fills the holder from the entry at that position and passes row
 * clicks to the registered listener. The list is kept by reference, so a caller that changes it
 * must notify the adapter.
 */
package com.solberia.wisecamera.care.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.care.bean.response.ResponseCarePoiEntity;
import com.solberia.wisecamera.util.ImageLoader;

import java.util.List;

public class CareListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<ResponseCarePoiEntity> mBeanList;
    private OnItemClickListener<ResponseCarePoiEntity> mListener;

    /**
     * Keeps the given list itself; its size drives getItemCount.
     */
    public CareListItemAdapter(List<ResponseCarePoiEntity> dates, Context context) {
        this.mBeanList = dates;
        this.mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener<ResponseCarePoiEntity> listener) {
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching, since the RecyclerView adds the row itself.
        return new CareViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_care_intelligent_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The click handler captures this position at bind time, so it can be stale after items
        // move.
        final ResponseCarePoiEntity bean = mBeanList.get(position);

        // The cast holds because onCreateViewHolder creates only CareViewHolder.
        final CareViewHolder tempContent = (CareViewHolder) holder;
        tempContent.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(position, bean);

            }
        });
        ImageLoader.load(mContext, bean.getFrontimg(), tempContent.iv_pic);
        tempContent.tv_name.setText(bean.getName());
        tempContent.tv_address.setText(bean.getAddress());
        tempContent.rb_grade.setRating(bean.getAvgscore());
        // Concatenating with an empty string turns the score into its default Java text, shown
        // next to the stars.
        String grade = "" + bean.getAvgscore();
        tempContent.tvGrade.setText(grade);

    }

    @Override
    public int getItemCount() {
        return mBeanList.size();
    }


    /**
     * Looks up the row's views once at creation so that later binds reuse them.
     */
    private class CareViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_pic;
        TextView tv_name;
        TextView tv_address;
        RatingBar rb_grade;
        TextView tvGrade;


        CareViewHolder(View itemView) {
            super(itemView);
            iv_pic = itemView.findViewById(R.id.iv_pic);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_address = itemView.findViewById(R.id.tv_address);
            rb_grade = itemView.findViewById(R.id.rb_grade);
            tvGrade = itemView.findViewById(R.id.tv_grade);
        }
    }

    /**
     * Receives the bound position and the entry of a clicked row.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(int position, T data);
    }
}
