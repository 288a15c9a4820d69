/*
 * Loads a palette from the bundled colors.json once and finds the palette entry nearest to any
 * given colour. Each palette string is kept alongside its HSV form, and matching scans the HSV
 * list with ColorUtil's cone distance.
 */
package com.solberia.wisecamera.util;

import com.solberia.wisecamera.wardrobe.utils.LocalJsonResolutionUtils;

import huawei.wisecamera.foundation.env.FoundEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ColorManager {
    private List<String> colorList;
    private List<float[]> colorHsvList;
    private static ColorManager instance;

    /**
     * Reads the "colors" array of the asset. On a JSON error the exception is only printed and the
     * palette stays partly filled or empty.
     */
    private ColorManager() {
        colorList = new ArrayList<>();
        colorHsvList = new ArrayList<>();
        String colors = LocalJsonResolutionUtils.getJson(FoundEnvironment.getApplication(), "colors.json");
        try {
            //解析本地颜色json
            JSONArray jsonArray = new JSONObject(colors).getJSONArray("colors");
            // Both lists are appended together, so an index refers to the same colour in each.
            for (int i = 0; i < jsonArray.length(); i++) {
                String colorStr = jsonArray.getString(i);
                colorList.add(colorStr);
                colorHsvList.add(ColorUtil.rtoHSV(colorStr));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static ColorManager getInstance(){
        if(instance == null){
            synchronized (ColorManager.class) {
                if(instance == null){
                    instance =   new ColorManager();
                }
            }
        }
        return instance;
    }

    /**
     * Performs a linear nearest-neighbour search that keeps the first minimum on ties. For
     * example, distances 5, 3, 3 select index 1. An empty palette returns the input string
     * unchanged.
     */
    public String getSimilarColor(String colorStr) {
        String result = colorStr;
        float[] targetHsv = ColorUtil.rtoHSV(colorStr);
        if (colorHsvList.size() > 0) {
            int position = 0;
            double tempDistance = ColorUtil.distanceOf(targetHsv, colorHsvList.get(position));
            for (int i = 1; i < colorHsvList.size(); i++) {
                double distance = ColorUtil.distanceOf(targetHsv, colorHsvList.get(i));
                if (distance < tempDistance) {
                    tempDistance = distance;
                    position = i;
                }
            }
            result = colorList.get(position);
        }
        return result;
    }


}
