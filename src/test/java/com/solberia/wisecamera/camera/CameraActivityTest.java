/*
 * Exercises the camera home screen under Robolectric with a shadow camera that returns a preset
 * JPEG. The tests cover taking a photo, the permission flow, the push red dot and exit signal, and
 * both banner forms. Each test prepares, through CameraHome, a device with a back camera and all
 * permissions granted, adjusts preferences or posts EventBus events, then reads views and the
 * intents the screen started. tearDown destroys every started screen so none keeps receiving
 * events in later tests, and banner() builds banner entities by parsing hand-made JSON.
 */
package com.solberia.wisecamera.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.Gson;
import com.solberia.wisecamera.CameraActivity;
import com.solberia.wisecamera.R;
import com.solberia.wisecamera.SweetApplication;
import com.solberia.wisecamera.ai.view.AiActivity;
import com.solberia.wisecamera.common.GlobalHandle;
import com.solberia.wisecamera.common.entity.BannerEntity;
import com.solberia.wisecamera.messasge.bean.PushEvent;
import com.solberia.wisecamera.webview.view.WebViewActivity;
import com.youth.banner.Banner;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraHome.PictureCamera.class)
public class CameraActivityTest {

    @Before
    public void setUp() {
        CameraHome.grantedDevice();
    }

    @After
    public void tearDown() {
        CameraHome.closeAll();
    }

    @Test
    public void shutterSavesSquarePhotoAndOpensAi() throws Exception {
        // A 640x480 landscape frame, so the 480x480 check below shows the saved photo is cut to
        // the shorter side.
        CameraHome.PictureCamera.picture = CameraHome.jpeg(640, 480, Color.BLUE);
        final CameraActivity camera = CameraHome.startCamera().get();
        final File photo = new File(SweetApplication.CONTEXT.getImagePath());
        // Deleted first so that the bytes read afterwards can only come from this shutter press.
        photo.delete();

        camera.findViewById(R.id.ll_take).performClick();

        // A one-element array lets the lambda hand back the intent it found.
        final Intent[] next = new Intent[1];
        assertTrue(CameraHome.idleUntil(() -> (next[0] = CameraHome.nextStarted(camera)) != null, 5000));
        assertEquals(AiActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(photo.getAbsolutePath(), next[0].getStringExtra("image_path"));
        byte[] bytes = Files.readAllBytes(photo.toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(480, saved.getWidth());
        assertEquals(480, saved.getHeight());
    }

    @Test
    public void permissionsAskedOnTheHomeScreenShowItOnlyWhenGranted() {
        // showGuide is set explicitly here and in the push test, where the red dot starts out
        // invisible with showGuide(true); this test expects the dot visible.
        GlobalHandle.getInstance().getPfcGlobal().showGuide(false);
        shadowOf(SweetApplication.CONTEXT).denyPermissions(CameraHome.PERMISSIONS);
        ActivityController<CameraActivity> controller = CameraHome.startCamera();
        CameraActivity camera = controller.get();
        // While the permissions are denied, the camera view isn't added.
        assertTrue(camera.findViewById(R.id.cameraContainer) == null);

        shadowOf(SweetApplication.CONTEXT).grantPermissions(CameraHome.PERMISSIONS);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(camera).getLastRequestedPermission();
        // The array is zero-filled and PERMISSION_GRANTED is 0, so every requested permission is
        // answered as granted.
        int[] granted = new int[request.requestedPermissions.length];
        camera.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        // The screen is paused and resumed after the answer; the container is expected to be
        // present only after that.
        controller.pause().resume();

        assertNotNull(camera.findViewById(R.id.cameraContainer));
        assertEquals(View.VISIBLE, camera.findViewById(R.id.red_cirlce).getVisibility());
    }

    @Test
    public void pushShowsRedDotAndExitSignalCloses() {
        GlobalHandle.getInstance().getPfcGlobal().showGuide(true);
        ActivityController<CameraActivity> controller = CameraHome.startCamera();
        CameraActivity camera = controller.get();
        View dot = camera.findViewById(R.id.red_cirlce);
        assertEquals(View.INVISIBLE, dot.getVisibility());

        // Checked right after the post with no looper idling, so the subscriber is expected to
        // update the dot on the posting thread.
        EventBus.getDefault().post(new PushEvent("news", 1, "{}"));
        assertEquals(View.VISIBLE, dot.getVisibility());

        // A new intent carrying KEY_IS_OUT set to true is expected to finish the screen.
        controller.newIntent(new Intent(camera, CameraActivity.class).putExtra("KEY_IS_OUT", true));
        assertTrue(camera.isFinishing());
    }

    @Test
    public void storedBannerShownAndOpensItsPage() throws Exception {
        // The token holds +, / and =, which the URL check below expects percent-encoded as %2B,
        // %2F and %3D.
        GlobalHandle.getInstance().getPfcGlobal().saveLoginInfo(new SignInHuaweiId("open1", "uid1", "Ann", "", "tok1+a/b="));
        File image = new File(SweetApplication.CONTEXT.getFilesDir(), "bannerV3.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(CameraHome.jpeg(300, 100, Color.RED));
        }
        // Version 3, pointing at the local JPEG written above.
        BannerEntity stored = banner(3, "https://app-backend.example/app/a.html", image.getAbsolutePath());
        GlobalHandle.getInstance().getPfcGlobal().setBannerInfo(stored);
        CameraActivity camera = CameraHome.startCamera().get();

        // Re-posting the stored banner, as read back from preferences, is what shows the
        // advertising area.
        EventBus.getDefault().post(GlobalHandle.getInstance().getPfcGlobal().getBannerInfo());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.ll_advertising).getVisibility());
        camera.findViewById(R.id.iv_advertising).performClick();

        Intent web = CameraHome.nextStarted(camera);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        String url = web.getStringExtra("url_rote");
        // The page URL gets openId, ypid, uid, event and access_token appended as query
        // parameters; the value of ypid isn't checked.
        assertTrue(url, url.startsWith("https://app-backend.example/app/a.html?openId=open1&ypid="));
        assertTrue(url, url.contains("&uid=uid1&event=event_invite_in&") && url.endsWith("&access_token=tok1%2Ba%2Fb%3D"));

        // Closing hides the area with GONE, not INVISIBLE.
        camera.findViewById(R.id.ll_close).performClick();
        assertEquals(View.GONE, camera.findViewById(R.id.ll_advertising).getVisibility());
    }

    @Test
    public void bannerListPagesOpenTheirPages() {
        GlobalHandle.getInstance().getPfcGlobal().saveLoginInfo(new SignInHuaweiId("open1", "uid1", "Ann", "", "tok1"));
        CameraActivity camera = CameraHome.startCamera().get();
        List<BannerEntity> list = Arrays.asList(banner(1, "http://app-backend.example/one.html", null),
                banner(2, "http://app-backend.example/two.html", null));

        EventBus.getDefault().post(list);
        Banner banner = camera.findViewById(R.id.bannerView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Gives the banner time to build its pager before child 0 is read.
        CameraHome.idle(100);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        // Two pages for the two entities.
        assertEquals(2, pager.getAdapter().getCount());
        // Jumps to page 1 without smooth scrolling, so after the idle the pager's scrollX equals
        // that page's left edge.
        pager.setCurrentItem(1, false);
        CameraHome.idle(100);
        // The pager may keep neighbouring pages as children; only the page whose left edge matches
        // scrollX is on screen, and only that page is clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
            }
        }

        Intent web = CameraHome.nextStarted(camera);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://app-backend.example/two.html", web.getStringExtra("url_rote"));
        // Pages from the list open with sharing enabled.
        assertTrue(web.getBooleanExtra("is_show_share", false));
    }

    /**
     * Builds the entity JSON by hand and parses it with Gson; localImgUrl is added only when
     * localImage is non-null. For example, banner(1, url, null) gives version 1, showType 1, the
     * url, and an imageUrl ending in b1.jpg with no local path.
     */
    private static BannerEntity banner(int version, String activityUrl, String localImage) {
        String json = "{\"version\":" + version + ",\"showType\":1,\"activityUrl\":\"" + activityUrl + "\","
                + "\"imageUrl\":\"http://app-backend.example/camera/static/image?name=b" + version + ".jpg\""
                + (localImage == null ? "" : ",\"localImgUrl\":\"" + localImage + "\"") + "}";
        return new Gson().fromJson(json, BannerEntity.class);
    }
}
