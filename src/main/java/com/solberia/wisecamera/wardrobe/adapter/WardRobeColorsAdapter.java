/*
 * Turns colour strings into background fills for grid cells, reusing each inflated cell. A null
 * list gives an empty grid. Any string that Color.parseColor rejects falls back to the same
 * bordered drawable used for white, so a bad value does not crash the grid.
 */
package com.solberia.wisecamera.wardrobe.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solberia.wisecamera.R;

import java.util.List;

/**
 * Read-only colour swatches for a GridView, one cell per "#RRGGBB" string; white gets a bordered
 * swatch so it shows on the white page.
 */
public class WardRobeColorsAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> list;

    public WardRobeColorsAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list yields zero cells, so the grid never asks getItem or getView for a position.
        return list == null ? 0 : list.size();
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_colors__item_layout, parent, false);
        }
        ImageView imgView = convertView.findViewById(R.id.iv_color);
        String color = list.get(position);
        // equalsIgnoreCase also matches "#ffffff", but other spellings of white, such as "white",
        // still parse and get a plain fill with no border.
        if ("#FFFFFF".equalsIgnoreCase(color)) {
            imgView.setBackgroundResource(R.drawable.wardbore_select_color_bg);
        } else {
            try {
                // parseColor accepts only #RRGGBB, #AARRGGBB or a colour name, and throws
                // IllegalArgumentException for anything else, such as "#FFF".
                imgView.setBackgroundColor(Color.parseColor(color));
            } catch (IllegalArgumentException e) {
                imgView.setBackgroundResource(R.drawable.wardbore_select_color_bg);
            }
        }
        return convertView;
    }
}
