/*
 * Contract for checking for an app update, optionally with a loading message, and logging in with
 * a signed-in account.
 */
package com.solberia.wisecamera.update.presenter;

import android.content.Context;

import com.huawei.hms.support.api.hwid.SignInHuaweiId;

public interface IUpdatePresenter {
    void checkUpdate(boolean isLoading);

    void login(SignInHuaweiId entity, Context context);
}
