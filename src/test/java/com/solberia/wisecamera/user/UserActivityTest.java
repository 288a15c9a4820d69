/*
 * Checks the user home screen for a signed-in account: the account's backend data, its recognition
 * count and version name, and the screens its rows open. Setup first makes sure the device push
 * token exists, then stores two recognition records through the same detect endpoint the camera
 * uses. The shown values are compared with what the stub server keeps for the open id
 * (CommonRoutes.user).
 */
package com.solberia.wisecamera.user;

import static com.solberia.wisecamera.user.UserFixture.recognise;
import static com.solberia.wisecamera.user.UserFixture.signIn;
import static com.solberia.wisecamera.user.UserFixture.tap;
import static com.solberia.wisecamera.user.UserFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.solberia.wisecamera.R;
import com.solberia.wisecamera.user.ui.activity.HistoryActivity;
import com.solberia.wisecamera.user.ui.activity.MyInviteActivity;
import com.solberia.wisecamera.util.SPUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import huawei.wisecamera.foundation.env.FoundEnvironment;
import stubserver.CommonRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /** Opened from the camera's "mine" (no extras) by a signed-in user with two recognitions. */
    @Test
    public void showsTheUsersDataAndCountAndOpensTheRowsScreens() throws Exception {
        SignInHuaweiId account = signIn("user-home");
        // the login upload waits for the device's push token
        HMSAgent.Push.getToken(rtnCode -> { });
        // The preference defaults to an empty string, so a non-empty value means the token has
        // been stored.
        waitFor(() -> !"".equals(SPUtils.get(RuntimeEnvironment.getApplication(), "token", "")));
        // Two photos with different shades give two history records, so the recognition count must
        // read "2".
        recognise(account.getOpenId(), 200);
        recognise(account.getOpenId(), 90);

        final UserActivity activity = Robolectric.buildActivity(UserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserActivity.class)).setup().get();
        final TextView ypid = activity.findViewById(R.id.tv_ypid);
        final TextView count = activity.findViewById(R.id.tv_RecgNum);
        // Waits until both the count and the Yipai id are filled, since they may arrive from
        // separate requests.
        waitFor(() -> count.getText().toString().equals("2") && ypid.getText().length() > 0);

        CommonRoutes.User stored = CommonRoutes.user(account.getOpenId());
        assertEquals("衣拍号：" + stored.ypId, ypid.getText().toString());
        // Only the first ten characters of the stored registration time are shown after the label.
        assertEquals("注册时间：" + stored.ypRegistTime.substring(0, 10),
                ((TextView) activity.findViewById(R.id.tv_creatDate)).getText().toString());
        assertEquals(account.getDisplayName(), ((TextView) activity.findViewById(R.id.tv_user)).getText().toString());
        assertEquals("V" + FoundEnvironment.versionName(), ((TextView) activity.findViewById(R.id.tv_versionname)).getText().toString());

        // the rows open their screens
        tap(activity.findViewById(R.id.rl_history));
        assertEquals(HistoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // NoFastClickUtils lets one row open per second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        tap(activity.findViewById(R.id.rl_invite));
        assertEquals(MyInviteActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        tap(activity.findViewById(R.id.ll_comment));
        // The comment row opens a web page whose URL carries the user's openId.
        assertEquals("https://app.example/static/myComment.html?openId=" + account.getOpenId(),
                shadowOf(activity).getNextStartedActivity().getStringExtra("url_rote"));
    }
}
