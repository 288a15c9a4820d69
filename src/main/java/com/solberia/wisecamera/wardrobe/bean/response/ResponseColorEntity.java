package com.solberia.wisecamera.wardrobe.bean.response;

import com.solberia.wisecamera.wardrobe.bean.ColorEntity;

import huawei.wisecamera.foundation.http.HttpBaseResult;

import java.util.List;

/**
 * Reply of getmywardrobecolors: the distinct colours on the user's items.
 */
public class ResponseColorEntity extends HttpBaseResult {
    private List<ColorEntity> colors;

    public List<ColorEntity> getColors() {
        return colors;
    }
}
