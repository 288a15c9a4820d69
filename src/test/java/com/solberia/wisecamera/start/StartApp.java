package com.solberia.wisecamera.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solberia.wisecamera.SweetApplication;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import stubserver.StubServer;

/**
 * The start (no test, left out of the default run by its name): starts the stub server, launches the manifest's
 * launcher activity under Robolectric (with the manifest's Application) on a device with a back camera, grants the
 * permissions it asks for and accepts the Huawei ID sign-in as a user would, runs the services the app starts as the
 * system would, follows it to the camera home screen, prints what that screen shows and saves a screenshot as
 * target/camera-home.png (native graphics).
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = SweetApplication.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);

        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launcher: " + launch.getComponent().getClassName());
        Activity activity = start(launch);
        for (int hop = 0; hop < 5; hop++) {
            grantAsUser(activity);
            Intent next = waitForNext(activity, 10_000);
            if (next == null) {
                break;
            }
            System.out.println("started: " + next.getComponent().getClassName());
            activity = start(next);
        }
        grantAsUser(activity);
        for (int round = 0; round < 40; round++) {
            idle(200);
            signInAsUser();
            runStartedServices();
        }
        idle(3_000);

        System.out.println("screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "");
        File png = new File("target/camera-home.png");
        png.getParentFile().mkdirs();
        View decor = activity.getWindow().getDecorView();
        Bitmap window = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // Two frames, as a display shows them: the first starts the images' fade-ins, the second shows them.
        decor.draw(new Canvas(window));
        idle(200);
        window.eraseColor(Color.TRANSPARENT);
        decor.draw(new Canvas(window));
        // The preview is a camera surface the window leaves clear; with no camera frames here it shows black.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        new Canvas(bitmap).drawBitmap(window, 0, 0, null);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static ShadowActivity.PermissionsRequest answered;

    /** Answers the screen's permission request with "allow" for each permission. */
    private static void grantAsUser(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) {
            return;
        }
        answered = request;
        System.out.println("permissions asked: " + Arrays.toString(request.requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Accepts a sign-in prompt (the HMS account dialog) as the user would. */
    private static void signInAsUser() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing() && dialog.getButton(AlertDialog.BUTTON_POSITIVE) != null
                && dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().length() > 0) {
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + " -> " + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
    }

    private static int serviceStarts;

    /** Runs the services the app started, as the system would. */
    private static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                System.out.println("service: " + type.getName());
                Robolectric.buildService(type, intent).create().startCommand(0, ++serviceStarts);
            } catch (Exception e) {
                System.out.println("service failed: " + intent + ": " + e);
            }
        }
    }

    private static Intent waitForNext(Activity activity, long maxMillis) {
        for (long t = 0; t < maxMillis; t += 100) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                continue;
            }
            if (next != null) {
                return next;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return null;
    }

    private static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** One line per shown view that says something: its type, id, text or description. */
    private static void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        String id = view.getId() > 0 ? idName(view) : "";
        String what = "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            what = "\"" + ((TextView) view).getText() + "\"";
        } else if (view instanceof ImageView && view.getContentDescription() != null) {
            what = "[" + view.getContentDescription() + "]";
        }
        boolean says = !id.isEmpty() || !what.isEmpty();
        if (says) {
            System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + (what.isEmpty() ? "" : " " + what));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), says ? indent + "  " : indent);
            }
        }
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
