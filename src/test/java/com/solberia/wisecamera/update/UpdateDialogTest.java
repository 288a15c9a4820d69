/*
 * Checks the app-update flow under Robolectric. The stub server publishes a version with release
 * notes, a minimal SignLoginActivity subclass calls checkUpdate, and the test waits for a
 * FoundUpdateDialog that shows those notes. Tapping the update button only queues a
 * DownLoadService start, because Robolectric records started services without running them; the
 * test runs the service itself, and the download ends in an ACTION_VIEW installer intent through
 * the file provider. The downloaded file is then read as a zip to confirm it is the published
 * version, and the dialog must close. CommonTests.newProcess runs both before and after the test.
 */
package com.solberia.wisecamera.update;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.solberia.wisecamera.R;
import com.solberia.wisecamera.common.CommonTests;
import com.solberia.wisecamera.common.view.FoundUpdateDialog;
import com.solberia.wisecamera.common.view.SignLoginActivity;
import com.solberia.wisecamera.update.view.DownLoadService;
import com.solberia.wisecamera.util.FileUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import stubserver.CommonRoutes;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check shows the dialog with the notes; its button downloads the package and opens the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {
    /**
     * A bare host for the update check. It sets the AppCompat theme, turns off sign-in through
     * canCallSign returning false, gives empty sign-in callbacks and asks for CHECK_LEVEL_NORMAL.
     */
    public static class UpdateScreen extends SignLoginActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // setTheme has to come before super.onCreate, or the theme does not apply to the views
            // the base class creates.
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }

        @Override
        public boolean canCallSign() {
            return false;
        }

        @Override
        public int getCheckLevel() {
            return CHECK_LEVEL_NORMAL;
        }

        @Override
        public void onSignFail() {
        }

        @Override
        public void onSignSuccess(SignInHuaweiId loginInfo) {
        }
    }

    @After
    public void leaveNoHolders() throws Exception {
        // Runs after each test, including a failed one, so the next test does not inherit
        // process-wide state.
        CommonTests.newProcess();
    }

    @Test
    public void updateButtonDownloadsThePackage() throws Exception {
        StubServer.start();
        CommonTests.newProcess();
        // Publishes version code 5, named 1.4, with these notes. The dialog must show the notes
        // word for word, and versionCode=5 is read back later from the downloaded package.
        CommonRoutes.publish(5, "1.4", "新增衣橱搜索");
        Application app = RuntimeEnvironment.getApplication();
        UpdateScreen screen = Robolectric.buildActivity(UpdateScreen.class).setup().get();
        screen.checkUpdate();
        CommonTests.await(() -> ShadowDialog.getLatestDialog() instanceof FoundUpdateDialog
                && ShadowDialog.getLatestDialog().isShowing());
        final FoundUpdateDialog dialog = (FoundUpdateDialog) ShadowDialog.getLatestDialog();
        assertEquals("新增衣橱搜索", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(app.getString(R.string.download_reminder_text), ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());

        dialog.findViewById(R.id.bt_update).performClick();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), start.getComponent().getClassName());
        // Runs the queued service with flags 0 and start id 1, as the system would do for its
        // first start.
        Robolectric.buildService(DownLoadService.class, start).create().startCommand(0, 1);
        // peekNextStartedActivity leaves the intent in the queue, so the next line can still take
        // it.
        CommonTests.await(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.solberia.wisecamera.fileprovider", install.getData().getAuthority());
        // The installer's data is a content URI, so the package is checked at its download
        // location instead. Its first zip entry must be META-INF/version.properties.
        File apk = new File(FileUtil.getAppDownLoadFolder(), FileUtil.getDownLoadApkName());
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(apk))) {
            ZipEntry entry = zip.getNextEntry();
            assertEquals("META-INF/version.properties", entry.getName());
            assertTrue(new String(readAll(zip), StandardCharsets.UTF_8).contains("versionCode=5"));
        }
        // The dialog may close some time after the download, so the test waits before asserting
        // that it is gone.
        CommonTests.await(() -> !dialog.isShowing());
        assertFalse(dialog.isShowing());
    }

    /**
     * Copies the current zip entry into memory in chunks of up to 4096 bytes, until read reports
     * the end of the entry.
     */
    private static byte[] readAll(ZipInputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
