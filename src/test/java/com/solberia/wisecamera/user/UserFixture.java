/*
 * Shared helpers for the user tests. signIn fakes a device identity and a granted HMS sign-in and
 * stores the result as the app's login. tap and waitFor drive Robolectric's paused main looper.
 * post and recognise call the backend at MainHttpPresenter.RELEASE_URL directly over HTTP, which
 * the tests point at the stub server started in their class setup.
 */
package com.solberia.wisecamera.user;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.hwid.handler.SignInHandler;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.solberia.wisecamera.SweetApplication;
import com.solberia.wisecamera.common.GlobalHandle;
import com.solberia.wisecamera.common.presenter.MainHttpPresenter;

import org.robolectric.RuntimeEnvironment;


import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.Callable;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

/** What the profile tests share: a signed-in device account, the backend, and waiting for answers. */
final class UserFixture {
    private UserFixture() {
    }

    /** The account of a device with this ANDROID_ID, granted and signed in as the app keeps it. */
    static SignInHuaweiId signIn(String androidId) {
        Context app = RuntimeEnvironment.getApplication();
        // The ANDROID_ID is what tells the accounts apart, so each distinct string gives its own
        // account.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        // Marks the sign-in as already granted, so the agent can sign in without showing a prompt.
        app.getSharedPreferences("hms_agent", Context.MODE_PRIVATE).edit().putBoolean("hwid_granted", true).commit();
        // A one-element array lets the anonymous handler hand back the result, since it can only
        // capture effectively final locals.
        final SignInHuaweiId[] account = new SignInHuaweiId[1];
        HMSAgent.Hwid.signIn(false, new SignInHandler() {
            @Override
            public void onResult(int rtnCode, SignInHuaweiId signInResult) {
                account[0] = signInResult;
            }
        });
        // The handler runs on the main looper, so it must be idled before account[0] is read; if
        // no result was delivered by then, null is saved and returned.
        shadowOf(Looper.getMainLooper()).idle();
        GlobalHandle.getInstance().getPfcGlobal().saveLoginInfo(account[0]);
        return account[0];
    }

    /** A tap, then the main looper runs what it posted. */
    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each pause, so one that already holds returns without
        // idling; otherwise the loop sleeps 20 ms and runs posted work until it holds or 10
        // seconds pass.
        for (long end = System.currentTimeMillis() + 10_000; !condition.call() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Evaluates the condition once more, so a timeout fails the test instead of returning
        // quietly.
        assertTrue(condition.call());
    }

    /** Posts a JSON body to a backend path and returns the answer. */
    static String post(String path, String json) throws Exception {
        // RELEASE_URL is the base URL, and path is appended without a separator.
        HttpURLConnection c = (HttpURLConnection) new URL(MainHttpPresenter.RELEASE_URL + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws from getInputStream on an error status, so a failed call fails
        // the test instead of returning an error body.
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            return body.toString("UTF-8");
        }
    }

    /** Recognises a photo for the account on this device, as the camera does, which stores a history record. */
    static void recognise(String openId, int shade) throws Exception {
        // A 48x64 white image with a 24x44 rectangle whose red channel is shade, so different
        // shades give different photos; shade must be 0 to 255 or the Color constructor throws.
        BufferedImage photo = new BufferedImage(48, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = photo.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 48, 64);
        g.setColor(new Color(shade, 40, 90));
        g.fillRect(12, 10, 24, 44);
        g.dispose();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(photo, "jpg", jpeg);
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
            // The JPEG is Base64-encoded, then gzipped, and the gzip bytes are Base64-encoded
            // again to fill the "img" field.
            gz.write(Base64.getEncoder().encode(jpeg.toByteArray()));
        }
        SweetApplication app = SweetApplication.CONTEXT;
        // The device imei and androidId come from the running application, so the record belongs
        // to the device the last signIn set up.
        post("recognize/v1/detect", "{\"openId\":\"" + openId + "\",\"imei\":\"" + app.getImei() + "\",\"androidId\":\""
                + app.getAndroidId() + "\",\"img\":\"" + Base64.getEncoder().encodeToString(zipped.toByteArray()) + "\"}");
    }
}
