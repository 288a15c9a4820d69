/*
 * Keeps one list of rows, filled by addDatas and emptied by removeDates. Each of these is followed
 * by a full notifyDataSetChanged refresh. RecyclerView's create and bind calls are forwarded to
 * the subclass's onCreate and onBind. When a listener is set, each row gets a click handler as it
 * is bound.
 */
package com.solberia.wisecamera.album.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Base list adapter: keeps the rows, creates and binds through onCreate/onBind, and reports a tap
 * on a row with its position and data.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T data);
    }

    private final List<T> mDatas = new ArrayList<>();
    private OnItemClickListener<T> mListener;

    public void setOnItemClickListener(OnItemClickListener<T> li) {
        mListener = li;
    }

    public void addDatas(List<T> datas) {
        // A null list adds nothing, but the view is still refreshed.
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public void removeDates() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list rather than a copy. Changing it directly shows on screen only after
     * the caller notifies the adapter.
     */
    public List<T> getDatas() {
        return mDatas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreate(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        final T data = mDatas.get(position);
        onBind(viewHolder, position, data);
        // The listener is checked at bind time, so one set later reaches a row only when that row
        // is bound again.
        if (mListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is looked up at tap time, because rows can move after binding.
                    // NO_POSITION, as during a removal, drops the tap.
                    int pos = viewHolder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        mListener.onItemClick(pos, mDatas.get(pos));
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public abstract RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType);

    public abstract void onBind(RecyclerView.ViewHolder viewHolder, int realPosition, T data);
}
