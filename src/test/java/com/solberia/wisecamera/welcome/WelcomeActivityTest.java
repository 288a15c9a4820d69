/*
 * Drives the app's start screen through Robolectric. Each test starts the activity named by the
 * package's launcher intent, then checks what follows: the permission prompt answered as granted,
 * the prompt answered as refused, or no prompt when the app's launch flag is cleared first. A
 * further test opens the guide screen with its activity extra. launch and answer are shared
 * helpers, and answer must come after launch because it reads the last permission request the
 * activity made.
 */
package com.solberia.wisecamera.welcome;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;

import com.solberia.wisecamera.CameraActivity;
import com.solberia.wisecamera.R;
import com.solberia.wisecamera.SweetApplication;
import com.solberia.wisecamera.camera.CameraHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /**
     * Resolves the launcher activity from the manifest instead of naming it, so the test also
     * proves which class the launcher opens; setup() runs create, start and resume, so a request
     * made while starting is already recorded.
     */
    private static Activity launch() throws Exception {
        Intent launcher = SweetApplication.CONTEXT.getPackageManager().getLaunchIntentForPackage(SweetApplication.CONTEXT.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        return Robolectric.buildActivity(type, launcher).setup().get();
    }

    /**
     * Checks that the request asked for exactly CameraHome.PERMISSIONS, then gives every
     * permission the same result; granting them in the shadow application comes before the
     * callback so checks made inside it see them held.
     */
    private static void answer(Activity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(CameraHome.PERMISSIONS, request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, result);
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(SweetApplication.CONTEXT).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @Test
    public void launcherAsksPermissionsShowsSplashThenOpensCamera() throws Exception {
        Activity welcome = launch();
        assertTrue(welcome instanceof WelcomeActivity);

        answer(welcome, PackageManager.PERMISSION_GRANTED);
        ImageView splash = welcome.findViewById(R.id.iv_launch);
        assertEquals(R.drawable.welcome_launch, shadowOf(splash.getDrawable()).getCreatedFromResId());
        assertFalse(SweetApplication.CONTEXT.isNeedLaunch());

        // At 2900 ms after the grant nothing has been started; 200 ms later, 3100 ms in all, the
        // camera screen has been, so the splash delay lies between those two points.
        CameraHome.idle(2900);
        assertNull(CameraHome.nextStarted(welcome));
        CameraHome.idle(200);
        Intent next = CameraHome.nextStarted(welcome);
        assertEquals(CameraActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void refusalClosesWithToast() throws Exception {
        Activity welcome = launch();
        answer(welcome, PackageManager.PERMISSION_DENIED);

        assertTrue(welcome.isFinishing());
        assertEquals("未授权权限，无法使用相关功能", ShadowToast.getTextOfLatestToast());
        assertTrue(SweetApplication.CONTEXT.isNeedLaunch());
        // Even well past the splash delay, a refused start opens no further screen.
        CameraHome.idle(4000);
        assertNull(CameraHome.nextStarted(welcome));
    }

    @Test
    public void laterLaunchGoesStraightToCamera() throws Exception {
        // Clearing the flag before launch makes the start skip both the permission request and the
        // splash, going straight to the camera.
        SweetApplication.CONTEXT.setIsNeedLaunch(false);
        Activity welcome = launch();

        assertNull(shadowOf(welcome).getLastRequestedPermission());
        assertEquals(CameraActivity.class.getName(), CameraHome.nextStarted(welcome).getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void guideFromProfileShowsBackAndCloses() {
        // KEY_IS_ACTIVITY set to true makes the guide show the back arrow and hide the right-hand
        // text, and clicking the arrow finishes the screen.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class,
                new Intent(SweetApplication.CONTEXT, GuideActivity.class).putExtra(GuideActivity.KEY_IS_ACTIVITY, true)).setup().get();

        assertEquals(View.VISIBLE, guide.findViewById(R.id.iv_left).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.tv_right).getVisibility());
        guide.findViewById(R.id.iv_left).performClick();
        assertTrue(guide.isFinishing());
    }
}
