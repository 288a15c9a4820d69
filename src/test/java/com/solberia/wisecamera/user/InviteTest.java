/*
 * Drives the invite flow end to end against the stub backend: the inviter's code comes from a
 * login call, the friend's profile is fetched and handed to the code-entry screen, and the invites
 * screen is then checked before and after. Both accounts run on one emulated device, so each
 * signIn replaces the stored login, and the invites screen shows whichever account signed in last.
 */
package com.solberia.wisecamera.user;

import static com.solberia.wisecamera.user.UserFixture.post;
import static com.solberia.wisecamera.user.UserFixture.signIn;
import static com.solberia.wisecamera.user.UserFixture.tap;
import static com.solberia.wisecamera.user.UserFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.solberia.wisecamera.R;
import com.solberia.wisecamera.user.bean.UserInfoBeanGet;
import com.solberia.wisecamera.user.ui.activity.MyInviteActivity;
import com.solberia.wisecamera.user.ui.activity.WriteInviteActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /** A signed-in account as user/loginuser stores it; returns its Yipai id, the invite code. */
    private static int login(SignInHuaweiId account) throws Exception {
        String answer = post("user/loginuser", "{\"openId\":\"" + account.getOpenId() + "\",\"displayName\":\""
                + account.getDisplayName() + "\"}");
        return new Gson().fromJson(answer, JsonObject.class).get("ypId").getAsInt();
    }

    /** Opened from UserActivity's invite row (no extras). */
    private static MyInviteActivity myInvites() {
        return Robolectric.buildActivity(MyInviteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyInviteActivity.class)).setup().get();
    }

    @Test
    public void aCodeEnteredByOneUserRaisesTheOthersCount() throws Exception {
        int code = login(signIn("user-inviter"));
        MyInviteActivity before = myInvites();
        // With no invitee yet the amount reads zero and the empty-list notice is visible.
        waitFor(() -> ((TextView) before.findViewById(R.id.tv_money)).getText().toString().equals("0花币"));
        assertEquals(View.VISIBLE, before.findViewById(R.id.tv_people_null).getVisibility());

        SignInHuaweiId friend = signIn("user-friend");
        login(friend);
        // NewModifyUserInfoActivity passes the profile it fetched as "bean"
        String profile = post("user/getusermessage", "{\"openId\":\"" + friend.getOpenId() + "\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WriteInviteActivity.class)
                .putExtra("bean", new Gson().fromJson(profile, UserInfoBeanGet.class));
        final WriteInviteActivity write = Robolectric.buildActivity(WriteInviteActivity.class, intent).setup().get();
        EditText input = write.findViewById(R.id.et_invite);
        // A code with no matching account is refused with a toast, and the screen stays open.
        input.setText("99999");
        tap(write.findViewById(R.id.ll_right));
        waitFor(() -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(write.isFinishing());
        // The inviter's real code is accepted, and the screen finishes on success.
        input.setText(String.valueOf(code));
        tap(write.findViewById(R.id.ll_right));
        waitFor(write::isFinishing);

        // Signing the inviter in again makes it the stored login, so the new invites screen loads
        // the inviter's list rather than the friend's.
        signIn("user-inviter");
        MyInviteActivity after = myInvites();
        waitFor(() -> ((TextView) after.findViewById(R.id.tv_people)).getText().toString().equals("1人"));
        // One accepted invite moves the amount from 0 to 15 and the count to one person, with a
        // single grid entry.
        assertEquals("15花币", ((TextView) after.findViewById(R.id.tv_money)).getText().toString());
        assertEquals(View.GONE, after.findViewById(R.id.tv_people_null).getVisibility());
        assertEquals(1, ((GridView) after.findViewById(R.id.gv_list)).getAdapter().getCount());
        tap(after.findViewById(R.id.tv_invite_btn));
        // The share button opens a web page whose URL carries the signed-in user's openId as a
        // query parameter.
        assertTrue(shadowOf(after).getNextStartedActivity().getStringExtra("url_rote")
                .startsWith("https://invite.example/web/Immediate-invitation.html?openId="));
    }
}
