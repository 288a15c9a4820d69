/*
 * Sends push broadcasts to the app's own receivers and checks their effects. A token request
 * stores a token and marks it as changed. A red-dot message is posted on EventBus as a PushEvent
 * and sets messageComing. A launch message replaces the stored LaunchEntity only when its version
 * is newer and starts DownLoadImgService for its image. The test registers on the default EventBus
 * in setUp and unregisters in tearDown, so received holds only this test's events, and the holders
 * are reset around each test so PfcGlobal belongs to this test's Application.
 */
package com.solberia.wisecamera.common;

import android.app.Application;
import android.content.Intent;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.support.api.push.PushReceiver;
import com.solberia.wisecamera.common.entity.LaunchEntity;
import com.solberia.wisecamera.common.preferences.PfcGlobal;
import com.solberia.wisecamera.messasge.bean.PushEvent;
import com.solberia.wisecamera.update.view.DownLoadImgService;
import com.solberia.wisecamera.util.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push: the token broadcast is kept, a red-dot message reaches EventBus, a launch message is stored and fetched. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
    private final List<PushEvent> received = new ArrayList<>();
    private Application app;

    /**
     * EventBus calls this for each PushEvent posted while the test is registered.
     */
    @Subscribe
    public void onPush(PushEvent event) {
        received.add(event);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        CommonTests.newProcess();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        CommonTests.newProcess();
    }

    /**
     * The JSON is sent as UTF-8 bytes under EXTRA_MSG to the app's package only; await with a true
     * condition runs the main looper once, so the receiver has handled the broadcast before the
     * caller asserts.
     */
    private void push(String json) throws Exception {
        app.sendBroadcast(new Intent(PushReceiver.ACTION_RECEIVE).setPackage(app.getPackageName())
                .putExtra(PushReceiver.EXTRA_MSG, json.getBytes(StandardCharsets.UTF_8)));
        CommonTests.await(() -> true);
    }

    @Test
    public void pushReachesTokenRedDotAndLaunchInfo() throws Exception {
        final List<Integer> codes = new ArrayList<>();
        // The handler records each return code; the test expects a single call with 0 and a token
        // written to SPUtils.
        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int rtnCode) {
                codes.add(rtnCode);
            }
        });
        CommonTests.await(() -> !"".equals(SPUtils.get(app, "token", "")));
        assertEquals("[0]", codes.toString());
        assertEquals(Boolean.TRUE, SPUtils.get(app, "isTokenChange", false));

        push("{\"type\":1}");
        assertEquals(1, received.size());
        assertEquals(1, received.get(0).getType());
        assertEquals(Boolean.TRUE, SPUtils.get(app, "messageComing", false));

        PfcGlobal pfc = GlobalHandle.getInstance().getPfcGlobal();
        pfc.setLaunchInfo(null);
        // Unlike the red-dot message, this one carries usetype 1 and is handled as launch info, so
        // no PushEvent is posted and received stays at one event.
        push("{\"usetype\":1,\"version\":3,\"imgurl\":\"http://app-backend.example/camera/static/image?name=launch_v1.jpg\",\"timeout\":4}");
        assertEquals(1, received.size());
        LaunchEntity launch = pfc.getLaunchInfo();
        assertEquals(4, launch.getTimeout());
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownLoadImgService.class.getName(), download.getComponent().getClassName());
        // The image name is built from the version, so version 3 gives launchV3.jpg, and the
        // download URL is the message's imgurl.
        assertEquals("launchV3.jpg", download.getStringExtra("app_name"));
        assertEquals(launch.getImgurl(), download.getStringExtra("app_download_url"));
    }

    @Test
    public void aNewerLaunchReplacesTheStoredOneAndAnOlderIsIgnored() throws Exception {
        PfcGlobal pfc = GlobalHandle.getInstance().getPfcGlobal();
        File oldImage = new File(app.getCacheDir(), "launchV5.jpg");
        Files.write(oldImage.toPath(), new byte[]{1});
        // The stored version 5 points at a local image file that exists, so the test can see the
        // file removed when a newer launch arrives.
        pfc.launchInfo("{\"version\":5,\"imgurl\":\"http://app-backend.example/v5.jpg\",\"localImgUrl\":\"" + oldImage + "\"}");
        push("{\"usetype\":1,\"version\":6,\"imgurl\":\"http://app-backend.example/v6.jpg\",\"timeout\":3}");
        assertEquals(6, pfc.getLaunchInfo().getVersion());
        assertFalse(oldImage.exists());
        assertEquals("launchV6.jpg", shadowOf(app).getNextStartedService().getStringExtra("app_name"));

        // Version 4 is older than the stored 6, so the stored entity stays and no download starts,
        // and the next started service is null.
        push("{\"usetype\":1,\"version\":4,\"imgurl\":\"http://app-backend.example/v4.jpg\",\"timeout\":3}");
        assertEquals(6, pfc.getLaunchInfo().getVersion());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void theSameTokenAgainIsNoChange() throws Exception {
        // The stored token is already t1, so a registration with t1 must leave isTokenChange
        // false; passing true as the default makes a missing flag fail the check.
        SPUtils.put(app, "token", "t1");
        app.sendBroadcast(new Intent(PushReceiver.ACTION_REGISTRATION).setPackage(app.getPackageName())
                .putExtra(PushReceiver.EXTRA_TOKEN, "t1".getBytes(StandardCharsets.UTF_8)));
        CommonTests.await(() -> true);
        assertFalse((Boolean) SPUtils.get(app, "isTokenChange", true));
        // A different token replaces the stored one and sets the change flag.
        app.sendBroadcast(new Intent(PushReceiver.ACTION_REGISTRATION).setPackage(app.getPackageName())
                .putExtra(PushReceiver.EXTRA_TOKEN, "t2".getBytes(StandardCharsets.UTF_8)));
        CommonTests.await(() -> true);
        assertEquals("t2", SPUtils.get(app, "token", ""));
        assertTrue((Boolean) SPUtils.get(app, "isTokenChange", false));
    }
}
