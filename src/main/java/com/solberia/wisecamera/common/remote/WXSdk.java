package com.solberia.wisecamera.common.remote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solberia.wisecamera.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's door to WeChat (OpenSDK): shares web pages to a chat (scene 0) or to moments (scene 1) and hands
 * WeChat's answers to WXEntryActivity.
 */
public class WXSdk {
    /**
     * The app's id at the WeChat Open Platform; WeChat answers only apps registered there with this id, the
     * package com.solberia.wisecamera and its signature. Placeholder: set the registered id here for a release.
     */
    public static final String APP_ID = "wx0000000000000000";
    private static final int THUMB_SIZE = 120;

    private IWXAPI api;

    public WXSdk(Context context) {
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
    }

    /**
     * @return "" when WeChat can take a share, otherwise the message to show.
     */
    public String check() {
        if (!api.isWXAppInstalled()) {
            return "您还没有安装微信，请安装后再分享";
        }
        return "";
    }

    public boolean shareWebPage(Activity activity, String url, String title, String desc, int scene) {
        return shareWebPage(activity, url, title, desc, scene, "webpage" + System.currentTimeMillis());
    }

    /**
     * @param transaction comes back verbatim in the answer's BaseResp.transaction
     */
    public boolean shareWebPage(Activity activity, String url, String title, String desc, int scene, String transaction) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
        if (icon != null) {
            msg.setThumbImage(Bitmap.createScaledBitmap(icon, THUMB_SIZE, THUMB_SIZE, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = transaction;
        req.message = msg;
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }

    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        return api.handleIntent(intent, handler);
    }

    public void detach() {
        api.detach();
    }
}
