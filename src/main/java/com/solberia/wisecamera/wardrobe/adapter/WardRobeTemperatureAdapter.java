package com.solberia.wisecamera.wardrobe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solberia.wisecamera.R;

import java.util.List;

/**
 * Single-choice list of temperature ranges: the chosen row (chiceState) is ticked and coloured when
 * showSelect is on; -1 means none.
 */
public class WardRobeTemperatureAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> list;
    private int selectPos;
    private boolean showSelect;

    public WardRobeTemperatureAdapter(Context context, List<String> list, int selectPos, boolean showSelect) {
        this.mContext = context;
        this.list = list;
        this.selectPos = selectPos;
        this.showSelect = showSelect;
    }

    public void chiceState(int post) {
        selectPos = post;
        notifyDataSetChanged();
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_wardrobe_second_catogery_item, parent, false);
        }
        TextView text = convertView.findViewById(R.id.item_text);
        text.setText(list.get(position));
        boolean chosen = showSelect && position == selectPos;
        convertView.findViewById(R.id.item_iv).setVisibility(chosen ? View.VISIBLE : View.GONE);
        text.setTextColor(mContext.getResources().getColor(chosen ? R.color.labek_text_color : R.color.text_gray01));
        return convertView;
    }
}
