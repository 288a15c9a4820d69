package com.solberia.wisecamera.user.bean;

import huawei.wisecamera.foundation.http.HttpBaseResult;

/**
 * Answer of user/modifyusermessage: resultCode "200" when the profile was stored, "500" with a
 * readable resultDesc when it was refused (e.g. an unknown invite code).
 */
public class MyInviteBeanGet extends HttpBaseResult {
}
