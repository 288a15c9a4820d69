/*
 * Runs SignLoginActivity through a small subclass that records its sign-in callbacks, with the
 * stub server answering the login upload. setUp resets the process-wide holders, then requests a
 * push token and waits until it is stored, because the upload is checked to carry that token as
 * the device id. The tests press the positive or negative button of the sign-in prompt and then
 * check the callbacks, the encrypted stored login, the user the stub server recorded, and the
 * values PfcGlobal keeps.
 */
package com.solberia.wisecamera.common;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.solberia.wisecamera.SweetApplication;
import com.solberia.wisecamera.common.preferences.PfcGlobal;
import com.solberia.wisecamera.common.view.SignLoginActivity;
import com.solberia.wisecamera.util.SPUtils;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import huawei.wisecamera.foundation.env.FoundEnvironment;
import stubserver.CommonRoutes;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Sign-in through SignLoginActivity: silent check, the interactive grant, the login upload; cancelling clears the login. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /** The smallest screen on the base: checks on start like the camera home (CHECK_LEVEL_ATMOST). */
    public static class SignScreen extends SignLoginActivity {
        final List<String> calls = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so it is in place when the base activity
            // builds its views.
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }

        @Override
        public int getCheckLevel() {
            return CHECK_LEVEL_ATMOST;
        }

        @Override
        public void onSignFail() {
            calls.add("fail");
        }

        @Override
        public void onSignSuccess(SignInHuaweiId loginInfo) {
            calls.add("success " + loginInfo.getOpenId());
        }

        @Override
        public void onSuccess(String path, Object obj) {
            super.onSuccess(path, obj);
        }
    }

    private Application app;
    private PfcGlobal pfc;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        CommonTests.newProcess();
        app = RuntimeEnvironment.getApplication();
        pfc = GlobalHandle.getInstance().getPfcGlobal();
        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int rtnCode) {
            }
        });
        // The token must be stored before any screen starts, since the login upload sends it as
        // the device id.
        CommonTests.await(() -> !"".equals(SPUtils.get(app, "token", "")));
    }

    /**
     * The prompt appears asynchronously, so this waits until the newest AlertDialog exists and is
     * showing.
     */
    private AlertDialog signInPrompt() throws Exception {
        CommonTests.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @After
    public void leaveNoHolders() throws Exception {
        CommonTests.newProcess();
    }

    @Test
    public void signInReachesTheStoredLoginAndTheServersUser() throws Exception {
        pfc.clearLoginInfo();
        SignScreen screen = Robolectric.buildActivity(SignScreen.class).setup().get();
        signInPrompt().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A positive yiPaiId means the server's user id has been stored, the last step of the
        // sign-in.
        CommonTests.await(() -> pfc.yiPaiId() > 0);

        SignInHuaweiId login = new PfcGlobal().getLoginInfo();
        assertEquals("[success " + login.getOpenId() + "]", screen.calls.toString());
        String stored = app.getSharedPreferences("spf_" + FoundEnvironment.environmentName() + "PfcGlobal",
                Context.MODE_PRIVATE).getString("key_login_object", "");
        // The stored value must not contain the open id in clear text.
        assertFalse(stored.contains(login.getOpenId()));

        CommonRoutes.User user = CommonRoutes.user(login.getOpenId());
        // The stub server kept the uploaded user: its device id is the push token, and PfcGlobal's
        // id and creation date come from that user, with the date cut to its first 10 characters.
        assertEquals(SPUtils.get(app, "token", ""), user.deviceId);
        assertEquals(login.getDisplayName(), user.displayName);
        assertEquals(user.ypId, pfc.yiPaiId());
        assertEquals(user.ypRegistTime.substring(0, 10), pfc.yiPaiCreateDate());
        // After the upload isTokenChange is false again; the true default makes a missing key
        // fail.
        assertFalse((Boolean) SPUtils.get(app, "isTokenChange", true));

        // Granted now: the next screen's silent check passes without asking.
        SignScreen next = Robolectric.buildActivity(SignScreen.class).setup().get();
        // The second screen reports success with no dialog click, so the silent check alone found
        // the grant.
        CommonTests.await(() -> !next.calls.isEmpty());
        assertEquals("[success " + login.getOpenId() + "]", next.calls.toString());
    }

    @Test
    public void cancellingTheSignInClearsTheLogin() throws Exception {
        pfc.saveLoginInfo(new SignInHuaweiId("open-old", "1", "Old", "", "t"));
        pfc.yiPaiId(5);
        // isNeedLaunch is set to false first, so the final assertion shows that cancelling sets it
        // back to true.
        SweetApplication.CONTEXT.setIsNeedLaunch(false);
        SignScreen screen = Robolectric.buildActivity(SignScreen.class).setup().get();
        signInPrompt().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        CommonTests.await(() -> !screen.calls.isEmpty());

        assertEquals("[fail]", screen.calls.toString());
        assertNull(new PfcGlobal().getLoginInfo());
        // Cancelling drops the stored id as well, so the earlier 5 reads back as -1.
        assertEquals(-1, pfc.yiPaiId());
        assertTrue(SweetApplication.CONTEXT.isNeedLaunch());
    }
}
