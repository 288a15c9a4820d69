/*
 * Checks the feedback screen against the stub server with a user signed in through UserFixture.
 * The finish button is clickable only while the content field has text, in both directions. A
 * submit with text and a contact finishes the screen and opens FeedBackSuccessActivity. It also
 * leaves a record on the server that holds the user's openId, the text and the contact.
 */
package com.solberia.wisecamera.user;

import static com.solberia.wisecamera.user.UserFixture.signIn;
import static com.solberia.wisecamera.user.UserFixture.tap;
import static com.solberia.wisecamera.user.UserFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.solberia.wisecamera.R;
import com.solberia.wisecamera.user.ui.activity.FeedBackActivity;
import com.solberia.wisecamera.user.ui.activity.FeedBackSuccessActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;
import stubserver.UserRoutes;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /** Opened from UserActivity's feedback row (no extras). */
    @Test
    public void submitWorksOnlyWithTextAndStoresTheFeedback() throws Exception {
        // Signs in under this id; the stored feedback must carry the openId of the account it
        // returns.
        SignInHuaweiId account = signIn("user-feedback");
        final FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class)).setup().get();
        EditText content = activity.findViewById(R.id.et_feed_content);
        content.setText("识别结果的颜色不准");
        assertTrue(activity.findViewById(R.id.btn_finish).isClickable());
        content.setText("");
        // Clearing the text turns the button off again, so clickability follows the field's
        // content both ways.
        assertFalse(activity.findViewById(R.id.btn_finish).isClickable());

        content.setText("识别结果的颜色不准");
        ((EditText) activity.findViewById(R.id.et_userInfo)).setText("me@example.com");
        // waitFor is needed because the screen finishes only after the submit has been handled.
        tap(activity.findViewById(R.id.btn_finish));
        waitFor(activity::isFinishing);
        assertEquals(FeedBackSuccessActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        List<UserRoutes.Feedback> stored = UserRoutes.feedback();
        // Checks the last stored entry, since the server's list can also hold feedback from other
        // tests.
        UserRoutes.Feedback last = stored.get(stored.size() - 1);
        assertEquals(account.getOpenId(), last.openId);
        assertEquals("识别结果的颜色不准", last.suggest);
        assertEquals("me@example.com", last.phoneOrEmailNumber);
    }
}
