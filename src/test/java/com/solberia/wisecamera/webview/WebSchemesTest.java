/*
 * Checks how the web screens handle the custom link schemes found on the stub's pages. Each test
 * starts WebViewActivity or CommonWebViewActivity and pulls a link out of a served page with
 * link(). It feeds that link to the screen's WebViewClient through hand(), which reports whether
 * the client took the link over. The server starts once per class, and each test signs in with
 * token tok1, which the session-timeout step expects to be replaced. weChat() swaps in a recording
 * proxy for the screen's WeChat API, so share requests can be inspected.
 */
package com.solberia.wisecamera.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.solberia.wisecamera.CameraActivity;
import com.solberia.wisecamera.R;
import com.solberia.wisecamera.ai.view.IdentifyResultsNewTwoActivity;
import com.solberia.wisecamera.common.GlobalHandle;
import com.solberia.wisecamera.common.presenter.MainHttpPresenter;
import com.solberia.wisecamera.user.ui.activity.MyInviteActivity;
import com.solberia.wisecamera.webview.view.CommonWebViewActivity;
import com.solberia.wisecamera.webview.view.WebViewActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.MessageRoutes;
import stubserver.StubServer;

/** The page schemes, taken from the served pages and handed to the web client as the WebView hands them. */
@RunWith(RobolectricTestRunner.class)
public class WebSchemesTest {
    private static final String LUCK = MessageRoutes.WEB_HOST + "/luckDraw-canvas/index.html";
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void signIn() {
        GlobalHandle.getInstance().getPfcGlobal().saveLoginInfo(new SignInHuaweiId("web-user", "1002", "Tester", "", "tok1"));
    }

    /** As the camera's banner opens a campaign. */
    private static Intent banner(String page, String token) {
        // The page URL carries the openId, uid and given token as query parameters; the share test
        // later expects the token part to be stripped from the shared link.
        return new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("is_show_title", true).putExtra("is_show_share", true)
                .putExtra("url_rote", page + "?openId=web-user&ypid=0&uid=1002&event=event_invite_in&channel=official&access_token=" + token);
    }

    private static WebView webView(Activity activity, int container) {
        // Each screen's WebView is expected as the first child of the given container.
        return (WebView) ((ViewGroup) activity.findViewById(container)).getChildAt(0);
    }

    private static boolean hand(WebView w, final String url) {
        // A main-frame GET with a user gesture and no redirect, as a tapped link would arrive.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
        // True means the client handled the URL itself; false leaves the WebView to load it.
        return shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, request);
    }

    /**
     * The WeChat app is not installed here: behind the screen's WXSdk, an SDK API object that says it is and
     * keeps each request the SDK is asked to send.
     */
    private static List<BaseReq> weChat(Activity screen) throws Exception {
        // wxSdk on the screen and api inside it are both private, so reflection reaches them.
        Field sdkField = screen.getClass().getDeclaredField("wxSdk");
        sdkField.setAccessible(true);
        Object sdk = sdkField.get(screen);
        Field apiField = sdk.getClass().getDeclaredField("api");
        apiField.setAccessible(true);
        final List<BaseReq> sent = new ArrayList<>();
        apiField.set(sdk, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add((BaseReq) args[0]);
                    }
                    // Every boolean method answers true, so checks such as whether WeChat is
                    // installed pass; any other call returns null.
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                }));
        return sent;
    }

    /** The first link of the served page whose href starts with the scheme. */
    private static String link(String url, String scheme) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter makes next() return the whole stream as one token.
            String page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            // Quoting the scheme makes characters such as ':' match literally; group 1 is the href
            // up to its closing quote.
            Matcher m = Pattern.compile("href=\"(" + Pattern.quote(scheme) + "[^\"]*)\"").matcher(page);
            assertTrue(scheme + " in " + page, m.find());
            return m.group(1);
        }
    }

    @Test
    public void webViewActivityHandsEachSchemeOn() throws Exception {
        Intent intent = banner(LUCK, "tok1").putExtra("share_title", "超级大转盘");
        String url = intent.getStringExtra("url_rote");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView w = webView(activity, R.id.ll_webview);
        // The intent's url_rote is loaded unchanged.
        assertEquals(url, shadowOf(w).getLastLoadedUrl());
        ProgressBar bar = activity.findViewById(R.id.progressBar);
        shadowOf(w).getWebChromeClient().onProgressChanged(w, 40);
        assertEquals(40, bar.getProgress());
        shadowOf(w).getWebChromeClient().onProgressChanged(w, 100);
        assertEquals(View.GONE, bar.getVisibility());
        shadowOf(w).getWebViewClient().onPageFinished(w, url);
        // Once the page finishes, the title comes from the share_title extra.
        assertEquals("超级大转盘", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // An ordinary web page link is not taken over, so it loads in the WebView.
        assertFalse(hand(w, MessageRoutes.WEB_HOST + "/app/Immediate-invitation.html"));

        String jd = link(MainHttpPresenter.COLLECT_URL + "web-user", "openjdapp:");
        assertTrue(hand(w, jd));
        Intent toJd = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, toJd.getAction());
        assertEquals("http://shop-sdk.example/jd/v1/item?sku=" + jd.substring("openjdapp://".length()), toJd.getDataString());

        // a share link with an empty payload shows no popup
        PopupWindow before = shadowOf(app).getLatestPopupWindow();
        assertTrue(hand(w, "shareapp://"));
        assertEquals(before, shadowOf(app).getLatestPopupWindow());

        assertTrue(hand(w, link(url, "goidentify:")));
        Intent camera = shadowOf(app).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertTrue(camera.getBooleanExtra("action_from_webview_acticity", false));

        // the page opened with a spent token sends sessiontimeout:; a silent sign-in reloads it with a new token
        app.getSharedPreferences("hms_agent", Context.MODE_PRIVATE).edit().putBoolean("hwid_granted", true).commit();
        assertTrue(hand(w, link(LUCK + "?openId=web-user&access_token=", "sessiontimeout:")));
        shadowOf(Looper.getMainLooper()).idle();
        String token = GlobalHandle.getInstance().getPfcGlobal().getLoginInfo().getAccessToken();
        assertNotEquals("tok1", token);
        // Only the access_token value is swapped in the reloaded URL; the rest of url_rote stays
        // as it was.
        assertEquals(url.replace("access_token=tok1", "access_token=" + token), shadowOf(w).getLastLoadedUrl());

        assertTrue(hand(w, link(url, "closeapp:")));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pagesTheScreensOpenOnTheirOwnHostsAreServed() throws Exception {
        String[] pages = {"https://app.example/static/myComment.html", "https://app.example/static/collection.html",
            MyInviteActivity.URL_ROTE, IdentifyResultsNewTwoActivity.LOTTERY_URL,
            "https://app-server.example/event/Distinguish-activity.html", "https://campaign.example/activity/Distinguish-activity.html",
            "http://service.example/clothespress.html", "https://donate.example/brand/orderadd-open.php",
            "https://donate-partner.example/brand/orderadd-open.php"};
        for (String page : pages) {
            // Each page must answer 200 and carry a closeapp: link whose href is exactly the
            // scheme.
            assertEquals(page, 200, ((HttpURLConnection) new URL(page).openConnection()).getResponseCode());
            assertEquals("closeapp:", link(page, "closeapp:"));
        }
    }

    @Test
    public void shareReachesTheWeChatRequest() throws Exception {
        Intent intent = banner(LUCK, "tok1").putExtra("share_title", "超级大转盘").putExtra("share_desc", "每日抽奖");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        activity.findViewById(R.id.ll_right).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_wechat).performClick();
        // Before weChat() swaps the API, the share reports that WeChat is missing.
        assertEquals("您还没有安装微信，请安装后再分享", ShadowToast.getTextOfLatestToast());

        List<BaseReq> sent = weChat(activity);
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per looper turn
        activity.findViewById(R.id.ll_right).performClick();
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.ll_wechat).performClick();
        // Choosing a target dismisses the popup.
        assertFalse(pop.isShowing());
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertTrue(req.checkArgs());
        assertEquals(WebViewActivity.SHARE_TRANSACTION, req.transaction);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // The shared link is url_rote cut before &access_token=, so the token is left out of what
        // is shared.
        assertEquals(intent.getStringExtra("url_rote").split("&access_token=")[0], ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("超级大转盘", req.message.title);
        // The title and description come from the share_title and share_desc extras.
        assertEquals("每日抽奖", req.message.description);
        activity.finish();

        // a campaign page's shareapp: link on the common web screen, to moments
        Intent campaign = new Intent(app, CommonWebViewActivity.class).putExtra("url_rote", LUCK + "?openId=web-user&access_token=tok1")
                .putExtra("title", "超级大转盘").putExtra("JUMP_TYPE", "in");
        CommonWebViewActivity common = Robolectric.buildActivity(CommonWebViewActivity.class, campaign).setup().get();
        WebView w = webView(common, R.id.ll_webview2);
        sent = weChat(common);
        // Here the share starts from the page's shareapp: link instead of the title bar's button.
        assertTrue(hand(w, link(LUCK, "shareapp:")));
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_wechat_circle).performClick();
        req = (SendMessageToWX.Req) sent.get(0);
        assertTrue(req.checkArgs());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        // Unlike the first share, the full url_rote, token included, is expected as the link.
        assertEquals(campaign.getStringExtra("url_rote"), ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // The expected title differs from the screen's title extra, so it is not that extra alone.
        assertEquals("超级大转盘，每日都抽奖", req.message.title);
    }
}
