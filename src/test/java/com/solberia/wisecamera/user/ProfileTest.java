/*
 * Covers the profile screens against the stub backend: the first-run profile form, the two edit
 * screens with no login stored, and the phone-change round trip. The first and third tests sign in
 * a device account before opening a screen, and the second clears the stored login instead. The
 * checks read either the widgets or the profile the stub server recorded for the open id
 * (UserRoutes.profile).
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

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.solberia.wisecamera.CameraActivity;
import com.solberia.wisecamera.R;
import com.solberia.wisecamera.common.GlobalHandle;
import com.solberia.wisecamera.user.ui.activity.ChangePhoneActivity;
import com.solberia.wisecamera.user.ui.activity.CreatUserInfoActivity;
import com.solberia.wisecamera.user.ui.activity.ModifyUserInfoActivity;
import com.solberia.wisecamera.user.ui.activity.NewModifyUserInfoActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.UserRoutes;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /**
     * A null intent is replaced by a plain intent for the same class, which stands for a screen
     * opened with no extras.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent == null ? new Intent(RuntimeEnvironment.getApplication(), type) : intent)
                .setup().get();
    }

    /** Started by SignLoginActivity when the stored profile has no phone (no extras). */
    @Test
    public void theFirstRunProfileIsStoredAndLeadsToTheCamera() throws Exception {
        SignInHuaweiId account = signIn("user-first-run");
        CreatUserInfoActivity activity = start(CreatUserInfoActivity.class, null);
        // Tapping the second gender entry (index 1) is what makes the stored gender equal 1 below.
        tap(((ViewGroup) activity.findViewById(R.id.lv_label)).getChildAt(1));
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13800000001");
        tap(activity.findViewById(R.id.btn_finish));

        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity call
        // that follows still returns it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertTrue(camera.getBooleanExtra(CreatUserInfoActivity.ACTION_FROM_CREATE_USER, false));
        UserRoutes.Profile stored = UserRoutes.profile(account.getOpenId());
        assertEquals("13800000001", stored.phoneNumber);
        assertEquals(1, stored.gender);
    }

    /** Both profile screens opened while no account is signed in, the newer one taking a result back. */
    @Test
    public void theProfileScreensOpenAndTakeAResultWhileSignedOut() {
        // Clears the stored login so both screens open with no account, and each must stay open
        // rather than finish.
        GlobalHandle.getInstance().getPfcGlobal().clearLoginInfo();
        assertFalse(start(ModifyUserInfoActivity.class, null).isFinishing());
        NewModifyUserInfoActivity info = start(NewModifyUserInfoActivity.class, null);
        tap(info.findViewById(R.id.rl_gender));
        // Answers the picker started by the gender row with a cancelled, empty result; the screen
        // must accept that without closing.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertFalse(info.isFinishing());
    }

    /** My info (from UserActivity) → change phone (for result 10, with the profile as "bean"). */
    @Test
    public void aChangedPhoneIsStoredAndShownBackAndABadOneRefused() throws Exception {
        SignInHuaweiId account = signIn("user-phone");
        // Seeds the profile directly on the backend so the info screen has a known phone and
        // gender to load, with gender "0" shown as "男".
        post("user/modifyusermessage", "{\"openId\":\"" + account.getOpenId() + "\",\"gender\":\"0\",\"phoneNumber\":\"13800000002\"}");
        NewModifyUserInfoActivity info = start(NewModifyUserInfoActivity.class, null);
        final TextView phone = info.findViewById(R.id.tv_phone);
        waitFor(() -> phone.getText().toString().equals("13800000002"));
        assertEquals("男", ((TextView) info.findViewById(R.id.tv_sex)).getText().toString());

        tap(info.findViewById(R.id.rl_phone));
        Intent toChange = shadowOf(info).getNextStartedActivity();
        // Starting the change screen with the very intent the info screen sent keeps its extras,
        // which is why the field is prefilled with the current number.
        final ChangePhoneActivity change = start(ChangePhoneActivity.class, toChange);
        EditText input = change.findViewById(R.id.et_phone);
        assertEquals("13800000002", input.getText().toString());
        input.setText("13900000003");
        tap(change.findViewById(R.id.ll_right));
        waitFor(change::isFinishing);
        // The new number has reached the backend before the screen closes, because the test waited
        // for it to finish.
        assertEquals("13900000003", UserRoutes.profile(account.getOpenId()).phoneNumber);

        // Even a cancelled result makes the info screen reload, and it then shows the number the
        // backend now holds.
        shadowOf(info).receiveResult(toChange, Activity.RESULT_CANCELED, null);
        waitFor(() -> phone.getText().toString().equals("13900000003"));

        tap(info.findViewById(R.id.rl_phone));
        ChangePhoneActivity again = start(ChangePhoneActivity.class, shadowOf(info).getNextStartedActivity());
        ((EditText) again.findViewById(R.id.et_phone)).setText("2390000000");
        tap(again.findViewById(R.id.ll_right));
        // The refusal is expected without any backend answer, so running the looper once is enough
        // before reading the toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("输入手机号的格式不对哦~", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        // The stored number is unchanged, so nothing was sent for the refused input.
        assertEquals("13900000003", UserRoutes.profile(account.getOpenId()).phoneNumber);
    }
}
