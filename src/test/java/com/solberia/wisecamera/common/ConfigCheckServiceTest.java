/*
 * Runs ConfigCheckService against the stub server, then drives DownLoadImgService with the intents
 * it started, and checks that the launch and banner settings end up in PfcGlobal with each image
 * saved as a JPEG file on disk. The process-wide holders are reset before PfcGlobal is fetched and
 * again after the test, so this test's Application backs them. Robolectric only records started
 * services instead of running them, so the test takes the recorded intents and starts
 * DownLoadImgService with them by hand.
 */
package com.solberia.wisecamera.common;

import android.app.Application;
import android.content.Intent;

import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.solberia.wisecamera.common.entity.BannerEntity;
import com.solberia.wisecamera.common.entity.LaunchEntity;
import com.solberia.wisecamera.common.preferences.PfcGlobal;
import com.solberia.wisecamera.common.view.ConfigCheckService;
import com.solberia.wisecamera.update.view.DownLoadImgService;
import com.solberia.wisecamera.util.FileUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ConfigCheckService stores the server's launch and banner settings; DownLoadImgService fetches their images. */
@RunWith(RobolectricTestRunner.class)
public class ConfigCheckServiceTest {
    /**
     * Resetting after the test keeps the next test from reusing holders built on this test's
     * Application.
     */
    @After
    public void leaveNoHolders() throws Exception {
        CommonTests.newProcess();
    }

    @Test
    public void configIsStoredAndItsImagesDownloaded() throws Exception {
        StubServer.start();
        // This must run before GlobalHandle.getInstance below, so that the PfcGlobal used here is
        // built on this test's Application.
        CommonTests.newProcess();
        Application app = RuntimeEnvironment.getApplication();
        final PfcGlobal pfc = GlobalHandle.getInstance().getPfcGlobal();
        pfc.saveLoginInfo(new SignInHuaweiId("open-config", "78", "Ann", "", "tok"));
        // Launch and banner are cleared first, so the values asserted below can only come from
        // this run's server answer.
        pfc.setLaunchInfo(null);
        pfc.bannerInfo("");

        final ServiceController<ConfigCheckService> config = Robolectric.buildService(ConfigCheckService.class).create().startCommand(0, 1);
        // The service stops itself when its work is done, so isStoppedBySelf marks the end; await
        // also runs the main looper its callbacks need.
        CommonTests.await(() -> shadowOf(config.get()).isStoppedBySelf());
        assertEquals(3, pfc.getLaunchInfo().getTimeout());
        assertEquals(1, pfc.getBannerInfo().getShowType());

        // The config service started two downloads, read here in start order; only the first one's
        // class is checked, and the second intent goes to the same service instance as start id 2.
        Intent first = shadowOf(app).getNextStartedService();
        Intent second = shadowOf(app).getNextStartedService();
        assertEquals(DownLoadImgService.class.getName(), first.getComponent().getClassName());
        ServiceController<DownLoadImgService> images = Robolectric.buildService(DownLoadImgService.class, first).create().startCommand(0, 1);
        images.withIntent(second).startCommand(0, 2);
        // Each download fills in localImgUrl on its stored entity, so both being non-null means
        // both images have been saved.
        CommonTests.await(() -> pfc.getLaunchInfo().getLocalImgUrl() != null && pfc.getBannerInfo().getLocalImgUrl() != null);

        LaunchEntity launch = pfc.getLaunchInfo();
        BannerEntity banner = pfc.getBannerInfo();
        assertEquals(new File(FileUtil.getLaunchImageFolder(), "launchV1.jpg").getPath(), launch.getLocalImgUrl());
        for (String path : new String[] {launch.getLocalImgUrl(), banner.getLocalImgUrl()}) {
            byte[] jpeg = Files.readAllBytes(new File(path).toPath());
            // A JPEG file begins with the bytes 0xFF 0xD8, and the length check rules out an empty
            // or tiny file.
            assertTrue(jpeg.length > 100 && (jpeg[0] & 0xFF) == 0xFF && (jpeg[1] & 0xFF) == 0xD8);
        }
    }
}
