/*
 * Feeds season names to an AdapterView and reuses row views through a ViewHolder kept in the
 * view's tag. The checked state lives in a position-keyed map that getView only reads. Changes
 * made through getIsSelected appear only once the view rebinds its rows.
 */
package com.solberia.wisecamera.wardrobe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solberia.wisecamera.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Season rows with a check box each; getIsSelected holds the checked state per row, which the screen
 * sets and reads.
 */
public class WardRobeChooseSeasonAdapter extends BaseAdapter {
    private List<String> list;
    private Context mContext;
    /**
     * Keys are row positions, and the map is filled only in the constructor. Rows added to the
     * list later have no entry and therefore show unchecked.
     */
    private Map<Integer, Boolean> isSelected = new HashMap<>();

    public WardRobeChooseSeasonAdapter(List<String> list, Context context) {
        this.list = list;
        this.mContext = context;
        for (int i = 0; i < list.size(); i++) {
            isSelected.put(i, false);
        }
    }

    /**
     * Returns the live map, not a copy, so writes through it change what the next getView shows.
     */
    public Map<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    @Override
    public int getCount() {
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.wardrobe_season_item, parent, false);
            holder = new ViewHolder();
            holder.tv = convertView.findViewById(R.id.item_text);
            holder.cb = convertView.findViewById(R.id.cb_season);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv.setText(list.get(position));
        Boolean checked = isSelected.get(position);
        // A missing entry counts as unchecked, and the null check avoids a NullPointerException
        // when unboxing the value for such rows.
        holder.cb.setChecked(checked != null && checked);
        return convertView;
    }

    public static class ViewHolder {
        public TextView tv;
        public CheckBox cb;
    }
}
