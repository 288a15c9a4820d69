package com.solberia.wisecamera.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.zip.GZIPInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's helpers: gzip of request text, typed settings, double-tap guard, files. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void gzipBase64RoundTrip() throws Exception {
        String text = "aGVsbG8gd29ybGQ=\n图片内容";
        byte[] zipped = Base64.decode(GZIPUtils.compressToBase64Str(text), Base64.NO_WRAP);
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(zipped));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[256];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        assertEquals(text, out.toString("UTF-8"));
    }

    @Test
    public void settingsKeepTheirTypeAndDefaults() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals(true, SPUtils.get(ctx, "firstUse", true));
        SPUtils.put(ctx, "firstUse", false);
        SPUtils.put(ctx, "clickPosition", 3);
        SPUtils.put(ctx, "token", "t-1");
        assertEquals(false, SPUtils.get(ctx, "firstUse", true));
        assertEquals(3, (int) SPUtils.get(ctx, "clickPosition", 0));
        assertEquals("t-1", SPUtils.get(ctx, "token", ""));
        SPUtils.remove(ctx, "token");
        assertEquals("", SPUtils.get(ctx, "token", ""));
    }

    @Test
    public void secondTapWithinASecondIsTooFast() {
        assertFalse(NoFastClickUtils.isFastClick());
        assertTrue(NoFastClickUtils.isFastClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(NoFastClickUtils.isFastClick());
    }

    @Test
    public void filesReadAndDelete() throws Exception {
        File file = new File(FileUtil.getCameraImageFolder(), "a.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        assertTrue(FileUtil.isImageExit(file.getPath()));
        assertEquals(3, FileUtil.file2byte(file).length);
        assertTrue(FileUtil.deleteFile(file.getPath()));
        assertFalse(FileUtil.isImageExit(file.getPath()));
        assertNull(FileUtil.file2byte(file));
    }
}
