/*
 * Drives the message center and campaign list activities against the stub server's message routes,
 * checking the rows, their texts and what a tap on each kind opens, and also the deep link a push
 * opens. Each test signs in with a fresh open id built from System.nanoTime, so messages posted in
 * one test never show up in another test's list. The static helpers poll the main looper until the
 * list is filled, lay it out at a fixed 1080 x 1920 size and read views from one row, because a
 * RecyclerView only creates view holders for rows it has laid out.
 */
package com.solberia.wisecamera.messasge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.solberia.wisecamera.R;
import com.solberia.wisecamera.common.GlobalHandle;
import com.solberia.wisecamera.messasge.ui.ActivityCenterActivity;
import com.solberia.wisecamera.messasge.ui.MessageCenterActivity;
import com.solberia.wisecamera.user.UserActivity;
import com.solberia.wisecamera.user.ui.view.SwipeRecyclerView;
import com.solberia.wisecamera.webview.view.CommonWebViewActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import stubserver.MessageRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {
    private static final String WEB = MessageRoutes.WEB_HOST;

    /**
     * The stub server is started once for the whole class; tests differ only in their sign-in.
     */
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    private String openId;

    @Before
    public void signIn() {
        openId = "msg-" + System.nanoTime();
        GlobalHandle.getInstance().getPfcGlobal().saveLoginInfo(new SignInHuaweiId(openId, "1001", "Tester", "", "tok1"));
    }

    /** Polls the main looper until the list holds n rows and its footer (the backend answers on another thread). */
    static RecyclerView rows(Activity activity, int n) throws InterruptedException {
        SwipeRecyclerView swipe = activity.findViewById(R.id.swipeRecyclerView);
        RecyclerView list = swipe.getRecyclerView();
        // n + 1 counts the footer row; after 200 rounds of about 20 ms the loop gives up and
        // leaves the assertions to report a short list.
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getItemCount() < n + 1); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle delivers work queued after the count was reached, before the list is laid
        // out.
        shadowOf(Looper.getMainLooper()).idle();
        lay(list);
        return list;
    }

    /**
     * Under Robolectric the list gets no size of its own, so it is measured and laid out by hand
     * to make its rows exist.
     */
    private static void lay(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    static View row(RecyclerView list, int position) {
        // Scrolling to the position and laying out again binds that row, so its view holder is not
        // null.
        list.scrollToPosition(position);
        lay(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void twoPagesOfMessagesAndATapOfEachKind() throws Exception {
        // 22 type-1 messages, then one each of types 3, 2 and -1; the message for another open id
        // must never be listed.
        for (int i = 1; i <= 22; i++) {
            MessageRoutes.post(openId, 1, "消息" + i, WEB + "/app/summer-outfit.html", "第" + i + "条");
        }
        MessageRoutes.post(openId, 3, "抽奖", "", "转盘");
        MessageRoutes.post(openId, 2, "花币到账", "", "2花币");
        MessageRoutes.post(openId, -1, "新版本", "", "去更新");
        MessageRoutes.post("someone-else", 1, "别人的消息", WEB, "");

        Activity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        RecyclerView list = rows(activity, 20);
        assertEquals(20 + 1, list.getAdapter().getItemCount());
        // The newest message, the type -1 one posted last, comes first, and rows 1 and 2 hold
        // types 2 and 3, so row 3 is message 22.
        assertEquals("新版本", text(row(list, 0), R.id.tv_title));
        assertEquals("第22条", text(row(list, 3), R.id.tv_content));

        // load more: 5 older own messages and the 3 campaign announcements everyone gets
        list.scrollBy(0, 1 << 20);
        // Scrolling 1 << 20 pixels goes far past the end, which makes the list load its next page;
        // rows then waits for 28 rows and the footer.
        list = rows(activity, 28);
        assertEquals(28 + 1, list.getAdapter().getItemCount());
        // The first page holds messages 22 down to 6 at rows 3 to 19, so the second page puts
        // messages 5 down to 1 at rows 20 to 24.
        assertEquals("消息1", text(row(list, 24), R.id.tv_title));

        // A type-1 row opens CommonWebViewActivity with the message's url and title, and JUMP_TYPE
        // "in".
        row(list, 3).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(WEB + "/app/summer-outfit.html", web.getStringExtra("url_rote"));
        assertEquals("消息22", web.getStringExtra("title"));
        assertEquals("in", web.getStringExtra("JUMP_TYPE"));

        // Type 3 and type 2 rows only show a toast and leave the activity open.
        row(list, 2).performClick();
        assertEquals("请到转盘活动页面参与抽奖", ShadowToast.getTextOfLatestToast());
        row(list, 1).performClick();
        assertEquals("请到花币中心查看", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // A type -1 row starts UserActivity with type -1 and finishes the message center.
        row(list, 0).performClick();
        Intent user = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(-1, user.getIntExtra("type", 1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void campaignsListedAndOneOpened() throws Exception {
        Activity activity = Robolectric.buildActivity(ActivityCenterActivity.class).setup().get();
        // Three campaigns plus the footer row.
        RecyclerView list = rows(activity, 3);
        assertEquals(3 + 1, list.getAdapter().getItemCount());
        assertEquals("邀请好友赚花币", text(row(list, 0), R.id.tv_title));
        assertEquals("活动正在进行", text(row(list, 0), R.id.tv_status));
        View ended = row(list, 2);
        assertEquals("夏日穿搭晒单", text(ended, R.id.tv_title));
        assertEquals("活动已结束", text(ended, R.id.tv_status));

        ended.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), intent.getComponent().getClassName());
        // the campaign's address is on http, so it opens as given, without the account
        String url = intent.getStringExtra("url_rote");
        assertEquals(WEB + "/app/summer-outfit.html", url);
        // The flag is read with true as default, so false shows it was set explicitly.
        assertFalse(intent.getBooleanExtra("ACTIVITY_FLAG", true));

        // The captured intent is replayed into a real CommonWebViewActivity to check the title,
        // the status label and the URL loaded by the WebView, which is the first child of
        // ll_webview2.
        CommonWebViewActivity web = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
        assertEquals("夏日穿搭晒单", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, web.findViewById(R.id.tv_activity_status).getVisibility());
        assertEquals(url, shadowOf((WebView) ((ViewGroup) web.findViewById(R.id.ll_webview2)).getChildAt(0)).getLastLoadedUrl());
        // The page itself is fetched from the stub server to check it shows the same ended-status
        // text as the row and a closeapp: link.
        try (InputStream in = new URL(url).openStream()) {
            String page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            assertTrue(page, page.contains("活动已结束") && page.contains("href=\"closeapp:\""));
        }
    }

    @Test
    public void pushDeepLinkOpensTheMessage() {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent(Intent.ACTION_VIEW, Uri.parse("wisecamera://message?"
                + Uri.encode("{\"type\":1,\"title\":\"邀请好友\",\"url\":\"" + WEB + "/app/Immediate-invitation.html\"}")));
        ResolveInfo target = app.getPackageManager().resolveActivity(push, 0);
        assertEquals(CommonWebViewActivity.class.getName(), target.activityInfo.name);
        // The resolved class is set explicitly so Robolectric can build the activity from the same
        // intent.
        push.setClassName(app, target.activityInfo.name);
        CommonWebViewActivity web = Robolectric.buildActivity(CommonWebViewActivity.class, push).setup().get();
        assertEquals("邀请好友", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(WEB + "/app/Immediate-invitation.html",
                shadowOf((WebView) ((ViewGroup) web.findViewById(R.id.ll_webview2)).getChildAt(0)).getLastLoadedUrl());

        // A type -1 payload makes the web activity start UserActivity instead of showing a page.
        Intent update = new Intent(Intent.ACTION_VIEW, Uri.parse("wisecamera://message?" + Uri.encode("{\"type\":-1}")))
                .setClassName(app, target.activityInfo.name);
        Activity gone = Robolectric.buildActivity(CommonWebViewActivity.class, update).create().get(); // finishing in onCreate, it goes no further
        assertEquals(UserActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gone.isFinishing());
        assertNull(gone.findViewById(R.id.ll_webview2)); // no page of its own, the shared WebView left alone
    }
}
