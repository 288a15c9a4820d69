package com.solberia.wisecamera.wardrobe.adapter;

import android.content.Context;

import java.util.List;

/**
 * Single-choice list of temperature ranges: the same rows as the sub-category list; the chosen row
 * is ticked and coloured when showSelect is on; -1 means none.
 */
public class WardRobeTemperatureAdapter extends WardRobeClassifyAdapter {

    public WardRobeTemperatureAdapter(Context context, List<String> list, int selectPos, boolean showSelect) {
        super(context, list, selectPos, showSelect);
    }
}
