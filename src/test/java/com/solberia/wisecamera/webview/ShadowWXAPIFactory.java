package com.solberia.wisecamera.webview;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** WeChat installed, as far as the SDK's API object says: it keeps each request the app sends. */
@Implements(WXAPIFactory.class)
public class ShadowWXAPIFactory {
    public static final List<BaseReq> SENT = new ArrayList<>();

    @Implementation
    protected static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "sendReq":
                            SENT.add((BaseReq) args[0]);
                            return true;
                        case "isWXAppInstalled":
                        case "registerApp":
                            return true;
                        case "getWXAppSupportAPI":
                            return 0x27000D00;
                        default:
                            return method.getReturnType() == boolean.class ? false : null;
                    }
                });
    }
}
