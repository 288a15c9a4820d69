/*
 * Feeds WardRobeItemBean rows to a ListView, showing each bean's image resource and name. It keeps
 * no selection state; every bind just copies those two fields into the row.
 */
package com.solberia.wisecamera.wardrobe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solberia.wisecamera.R;
import com.solberia.wisecamera.wardrobe.bean.WardRobeItemBean;

import java.util.List;

/**
 * Top-level category rows for a ListView: the category's icon and name.
 */
public class WardRobeItemAdapter extends BaseAdapter {
    private Context mContext;
    private List<WardRobeItemBean> list;

    public WardRobeItemAdapter(Context context, List<WardRobeItemBean> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must not be null, because getCount reads its size directly.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new rows are inflated. A recycled row has both of its fields overwritten on every
        // call, so no stale content remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_wardrobe_catogery_item, parent, false);
        }
        WardRobeItemBean item = list.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_img)).setImageResource(item.getImgId());
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(item.getName());
        return convertView;
    }
}
