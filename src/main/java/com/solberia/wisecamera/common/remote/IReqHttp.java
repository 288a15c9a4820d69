/*
 * Declares one accessor per remote service area: AI, update, wardrobe, messages, activities, care,
 * analysis, user info and shopping. Each accessor returns the typed API object used to make that
 * area's HTTP calls, so callers go through this interface instead of building API objects
 * themselves.
 */
package com.solberia.wisecamera.common.remote;

import com.solberia.wisecamera.ai.api.AiApi;
import com.solberia.wisecamera.analysis.api.AnalysisApi;
import com.solberia.wisecamera.care.api.CareApi;
import com.solberia.wisecamera.messasge.api.ActivityApi;
import com.solberia.wisecamera.messasge.api.MessageApi;
import com.solberia.wisecamera.shop.api.ShoppingApi;
import com.solberia.wisecamera.update.api.UpdateApi;
import com.solberia.wisecamera.user.api.UserInfoApi;
import com.solberia.wisecamera.wardrobe.api.WardRobeApi;

public interface IReqHttp {
    AiApi ai();

    UpdateApi update();

    WardRobeApi wardrobe();

    MessageApi messageApi();

    ActivityApi activityApi();

    CareApi careApi();

    AnalysisApi analysisApi();

    UserInfoApi userInfoApi();

    ShoppingApi shoppingApi();
}
