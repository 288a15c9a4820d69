/*
 * Feeds WeChat share answers to WXEntryActivity through the SDK's own message channel, then checks
 * the toast, the finish and what follows. answer builds a SendMessageToWX response, sends it with
 * MMessageActV2 to this package, reads back the activity start that the send recorded, and builds
 * that activity from it. An ERR_OK answer for "share_transaction" starts AnalysisService, while a
 * cancel or the "webpage1" transaction starts none. The timeline transaction, with the StubServer
 * running and a logged-in web page open, ends in the reward dialog.
 */
package com.solberia.wisecamera.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.solberia.wisecamera.analysis.View.AnalysisService;
import com.solberia.wisecamera.common.GlobalHandle;
import com.solberia.wisecamera.webview.view.GiveHuaFenDialog;
import com.solberia.wisecamera.webview.view.WebViewActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.MessageRoutes;
import stubserver.StubServer;

/** WeChat's answer to a share, delivered the way WeChat delivers it (the SDK's message channel). */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private ActivityController<WXEntryActivity> answer(int errCode, String transaction) {
        Application app = RuntimeEnvironment.getApplication();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        resp.transaction = transaction;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // MMessageActV2.send only starts an activity, which Robolectric records without running
        // it, so the intent is taken back here and its target checked before the activity is built
        // from it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
    }

    @Test
    public void friendShareSuccessReachesAnalysisService() {
        ActivityController<WXEntryActivity> c = answer(BaseResp.ErrCode.ERR_OK, "share_transaction");
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(c.get().isFinishing());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AnalysisService.class.getName(), service.getComponent().getClassName());
        // The service must get the extra named isforece_upload_key set to true, and the parcelled
        // WXShareEntity must carry the share's transaction through unchanged.
        assertTrue(service.getBooleanExtra("isforece_upload_key", false));
        WXShareEntity entity = service.getParcelableExtra(WXEntryActivity.WXSHARE_RESULT);
        assertEquals("share_transaction", entity.getTransaction());
    }

    @Test
    public void otherAnswersOnlyToast() {
        // Two answers in one test: each builds its own activity, and the toast check after each
        // reads only the latest toast.
        answer(BaseResp.ErrCode.ERR_USER_CANCEL, "share_transaction");
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
        answer(BaseResp.ErrCode.ERR_OK, "webpage1");
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // Neither the cancel nor the ERR_OK answer for "webpage1" started the analysis service.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void momentsShareEarnsTheReward() throws Exception {
        StubServer.start();
        // nanoTime makes the open id differ on each run; the same id goes into the saved login and
        // into the page URL.
        String openId = "moments-" + System.nanoTime();
        GlobalHandle.getInstance().getPfcGlobal().saveLoginInfo(new SignInHuaweiId(openId, "1003", "Tester", "", "tok1"));
        Intent page = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url_rote", MessageRoutes.WEB_HOST + "/luckDraw-canvas/index.html?openId=" + openId + "&access_token=tok1");
        // The web page must be created before the answer arrives, so a share answered with the
        // timeline transaction has a page to go on with.
        Robolectric.buildActivity(WebViewActivity.class, page).setup();

        answer(BaseResp.ErrCode.ERR_OK, WebViewActivity.SHARE_TRANSACTION_TIME_LINE);
        // The reward comes back later, so the loop idles the main looper and sleeps 20 ms up to
        // 200 times, about four seconds, and stops as soon as a GiveHuaFenDialog is the latest
        // dialog.
        for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof GiveHuaFenDialog); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof GiveHuaFenDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
