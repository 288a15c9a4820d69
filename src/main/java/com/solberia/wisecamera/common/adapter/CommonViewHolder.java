/*
 * Row holder for RecyclerView lists: create inflates a layout, getView finds child views by id and
 * keeps them in a SparseArray, and the setters act on those cached views.
 */
package com.solberia.wisecamera.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * ViewHolder of CommonAdapter: inflates the row layout and finds its views by id once.
 */
public class CommonViewHolder extends RecyclerView.ViewHolder {
    /**
     * Cache of child views by id, filled on first lookup.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    public CommonViewHolder(View itemView) {
        super(itemView);
        mConvertView = itemView;
    }

    public static CommonViewHolder create(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot false: the parent supplies layout params, and RecyclerView attaches the row
        // itself.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new CommonViewHolder(itemView);
    }

    public View getConvertView() {
        return mConvertView;
    }

    public View getView(int viewId) {
        View view = mViews.get(viewId);
        // A missing id stores null, which reads as a miss, so it is searched again on each call.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    /**
     * Casts the found view; an id of another view type throws ClassCastException.
     */
    public void setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
    }

    public void setTextColor(int viewId, int color) {
        ((TextView) getView(viewId)).setTextColor(color);
    }

    public void setImage(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
    }

    /** Loads a URL, file or resource through Glide. */
    public void setImage(Context context, int viewId, Object model) {
        // Glide ties the load to the given context's lifecycle.
        Glide.with(context).load(model).into((ImageView) getView(viewId));
    }

    public void setVisible(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
    }

    public void setOnclickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }
}
