/*
 * Drives the recognition flow end to end under Robolectric. Each test draws a JPEG with AWT, hands
 * its path to AiActivity, and pumps the main looper until AiActivity starts the next screen. The
 * extras it passes are checked, and the result screen is then built from that same intent.
 * StubServer is started once for the class, and each test begins signed out with no shot bytes
 * held, so a sign-in or saved bytes from one test cannot leak into the next. The helpers photo,
 * idleUntil and click are also called from the other two test classes in this package.
 */
package com.solberia.wisecamera.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.solberia.wisecamera.R;
import com.solberia.wisecamera.SweetApplication;
import com.solberia.wisecamera.ai.entity.AiResultEntity;
import com.solberia.wisecamera.ai.entity.ItemEntity;
import com.solberia.wisecamera.ai.view.AiActivity;
import com.solberia.wisecamera.ai.view.IdentifyResultsNewTwoActivity;
import com.solberia.wisecamera.common.GlobalHandle;
import com.solberia.wisecamera.wardrobe.ui.activity.BatchUploadActivity;

import huawei.wisecamera.foundation.widget.label.AILabelView;
import huawei.wisecamera.foundation.widget.label.AiImageView;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StubServer;

/** A photo from the camera through AiActivity and the stand-in recognition to the result screen. */
@RunWith(RobolectricTestRunner.class)
public class RecognitionTest {

    @BeforeClass
    public static void server() {
        // Runs once, before any activity in this class sends a request, so every recognition call
        // below is answered by this server.
        StubServer.start();
    }

    @Before
    public void signOut() {
        // Each test starts signed out; a test that needs an account saves one itself.
        GlobalHandle.getInstance().getPfcGlobal().clearLoginInfo();
        // Clearing the shot bytes means a later assertNotNull on getmPicShotByteArray proves the
        // flow under test stored them.
        SweetApplication.clearPicShotByteArray();
    }

    /** A JPEG of a white background with coloured rectangles (colour, x, y, w, h each), as the camera leaves a shot. */
    static File photo(String name, Object... shapes) throws Exception {
        // A 300 by 400 canvas makes a rectangle's box fractions its pixel values over 300 or 400;
        // for example, x 100 gives 0.333 and a height of 250 gives 0.625.
        BufferedImage image = new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 300, 400);
        // Shapes are read five values at a time. A count that is not a multiple of five throws
        // ArrayIndexOutOfBoundsException, and a value of the wrong type throws ClassCastException.
        for (int i = 0; i < shapes.length; i += 5) {
            g.setColor((Color) shapes[i]);
            g.fillRect((Integer) shapes[i + 1], (Integer) shapes[i + 2], (Integer) shapes[i + 3], (Integer) shapes[i + 4]);
        }
        g.dispose();
        // The file goes in the app's cache directory, so the activity can open it from the path
        // alone.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            ImageIO.write(image, "jpg", out);
        }
        return file;
    }

    /**
     * Polls by advancing the main looper 50 ms of simulated time and then sleeping 20 ms of real
     * time, so posted main-thread work and background threads both make progress. It returns false
     * once ms real milliseconds pass, and callers wrap it in assertTrue.
     */
    static boolean idleUntil(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The condition is checked only after idling, so work the looper just ran is visible
            // to it.
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** A tap; idling lets ButterKnife's debouncer take the next tap. */
    static void click(android.view.View view) {
        view.performClick();
        // Runs whatever the click posted to the main looper before the test reads the outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent recognise(File file) {
        // The photo path travels under the "image_path" key, the same key the result and wardrobe
        // intents later carry.
        return new Intent(RuntimeEnvironment.getApplication(), AiActivity.class).putExtra("image_path", file.getPath());
    }

    /**
     * Sends a DOWN and an UP at the same point, 50 ms apart, straight to onTouchEvent without
     * going through a window; x and y are in the label view's own coordinates.
     */
    static void tap(AILabelView view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void cameraPhotoReachesResultScreenWhoseLabelOpensShopping() throws Exception {
        // A red rectangle at (100, 50), 100 by 250, gives box fractions of 0.333 for x, 0.125 for
        // y, 0.333 for width and 0.625 for height.
        File file = photo("shot.jpg", new Color(200, 30, 40), 100, 50, 100, 250);
        AiActivity ai = Robolectric.buildActivity(AiActivity.class, recognise(file)).setup().get();
        // A one-element array lets the lambda keep the intent it polled. Lambdas capture only
        // effectively final locals, and getNextStartedActivity hands each intent out once.
        Intent[] next = new Intent[1];
        assertTrue(idleUntil(() -> (next[0] = shadowOf(ai).getNextStartedActivity()) != null, 10000));
        // Once it has handed over to the result screen, AiActivity is expected to be finishing.
        assertTrue(ai.isFinishing());
        assertEquals(IdentifyResultsNewTwoActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(file.getPath(), next[0].getStringExtra("image_path"));
        AiResultEntity result = next[0].getParcelableExtra("ai_result_entiyt");
        assertEquals(1, result.getItems().size());
        ItemEntity item = result.getItems().get(0);
        // The stand-in boxes the red rectangle (x 1/3, y 1/8, 1/3 wide, 5/8 high), names the tall shape a dress
        // and measures red as its main colour.
        assertEquals("连衣裙", item.getItem());
        assertEquals(0.333f, item.getFloatBox()[0], 0.01f);
        assertEquals(0.625f, item.getFloatBox()[3], 0.01f);
        assertEquals("红色", item.getColors().get(0));
        // The record id and both image addresses come from the server reply: the image ends in
        // "/<recordId>.jpg" and the thumbnail in "_thumb.jpg".
        assertEquals(result.getRecordId(), next[0].getIntExtra("record_id", 0));
        assertTrue(next[0].getStringExtra("image_url").endsWith("/" + result.getRecordId() + ".jpg"));
        assertTrue(next[0].getStringExtra("thumbnail_image_url").endsWith("_thumb.jpg"));

        IdentifyResultsNewTwoActivity screen = Robolectric.buildActivity(IdentifyResultsNewTwoActivity.class, next[0])
                .setup().get();
        assertEquals("识别结果", ((android.widget.TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        AILabelView labels = screen.findViewById(R.id.al_view);
        // Waits until the screen has set a select listener on the label view; a tap sent before
        // that would reach no listener.
        assertTrue(idleUntil(() -> labels.getSelectListener() != null, 10000));
        RectF bitmap = ((AiImageView) screen.findViewById(R.id.ci_img)).getBitmapRect();
        float[] box = item.getFloatBox();
        // Centre of the box in view pixels is bitmap.left + (x + w/2) * width. For this box that
        // is 0.333 + 0.167 = 0.5 across and 0.125 + 0.3125 = 0.4375 down.
        tap(labels, bitmap.left + (box[0] + box[2] / 2) * bitmap.width(), bitmap.top + (box[1] + box[3] / 2) * bitmap.height());
        // No idle is needed here: the tap is expected to start the shopping screen at once.
        Intent shop = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.solberia.wisecamera.shop.view.ProductActivity", shop.getComponent().getClassName());
        assertEquals(file.getPath(), shop.getStringExtra("search_imgpath"));
        assertEquals(result.getOriginalUrl(), shop.getStringExtra("search_imgpurl"));
        // The bytes were cleared in signOut, so a non-null value shows this flow stored the shot.
        assertNotNull(SweetApplication.getmPicShotByteArray());
    }

    @Test
    public void twoShapesApartAreTwoItemsAndTheBatchScreenListsBoth() throws Exception {
        // a yellow top above blue trousers, white between them
        File file = photo("two.jpg", new Color(250, 215, 0), 50, 20, 200, 110, new Color(30, 80, 220), 80, 170, 140, 200);
        // The rectangles are 22000 px (yellow, 200 by 110) and 28000 px (blue, 140 by 200), so
        // blue is listed first. Its y is 170/400 = 0.425, and the yellow y is 20/400 = 0.05.
        AiActivity ai = Robolectric.buildActivity(AiActivity.class, recognise(file)).setup().get();
        Intent[] next = new Intent[1];
        assertTrue(idleUntil(() -> (next[0] = shadowOf(ai).getNextStartedActivity()) != null, 10000));
        AiResultEntity result = next[0].getParcelableExtra("ai_result_entiyt");
        assertEquals(2, result.getItems().size());
        // largest first, each with its own box, category and colour
        assertEquals("休闲裤", result.getItems().get(0).getItem());
        assertEquals(0.425f, result.getItems().get(0).getFloatBox()[1], 0.01f);
        assertEquals("蓝色", result.getItems().get(0).getColors().get(0));
        assertEquals("T恤", result.getItems().get(1).getItem());
        assertEquals(0.05f, result.getItems().get(1).getFloatBox()[1], 0.01f);
        assertEquals("黄色", result.getItems().get(1).getColors().get(0));

        // Batch upload is reached only when signed in, so an account is saved before the screen
        // opens.
        GlobalHandle.getInstance().getPfcGlobal().saveLoginInfo(new SignInHuaweiId("two-items", "21", "Cy", "", "tok"));
        IdentifyResultsNewTwoActivity screen = ResultActionsTest.open(next[0]);
        // With two items the right button opens a popup menu instead of going straight to the
        // wardrobe; its second entry leads to batch upload.
        click(screen.findViewById(R.id.ll_right));
        ResultActionsTest.chooseMenu(R.id.ll_second_menu);
        Intent batch = ResultActionsTest.next(screen, BatchUploadActivity.class.getName());
        RecyclerView cards = Robolectric.buildActivity(BatchUploadActivity.class, batch).setup().get().findViewById(R.id.rv_data);
        // The RecyclerView binds no children until it is measured and laid out. A 5000 px height
        // leaves room for both cards, so findViewHolderForAdapterPosition returns a holder for
        // each.
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1080, 5000);
        assertEquals(2, cards.getAdapter().getItemCount());
        String[] names = {"休闲裤", "T恤"};
        for (int i = 0; i < 2; i++) {
            TextView category = cards.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.et_item_classify);
            // The category text ends with ">>  " and the name, in the same largest-first order;
            // the actual text is the failure message.
            assertTrue(category.getText().toString(), category.getText().toString().endsWith(">>  " + names[i]));
        }
    }

    @Test
    public void failedRecognitionShowsItsMessageAndOkCloses() throws Exception {
        // Bytes that are not an image.
        File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.jpg");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("not a picture".getBytes("UTF-8"));
        }
        File empty = new File(RuntimeEnvironment.getApplication().getCacheDir(), "empty.jpg");
        // A zero-length file, which is expected to get a different message from unreadable
        // content.
        new FileOutputStream(empty).close();
        String[][] cases = {{broken.getPath(), "识别失败，请稍后重试"}, {empty.getPath(), "图片已损坏，请重新选择"}};
        for (String[] c : cases) {
            AiActivity ai = Robolectric.buildActivity(AiActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), AiActivity.class).putExtra("image_path", c[0])).setup().get();
            assertTrue(idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(c[1], shadowOf(alert).getMessage().toString());
            // A failed recognition starts no other screen.
            assertNull(shadowOf(ai).getNextStartedActivity());
            // The dialog's positive button closes AiActivity.
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ai.isFinishing());
            // Without this reset, the next round's getLatestAlertDialog could return this round's
            // dialog, which is already showing.
            ShadowAlertDialog.reset();
        }
    }

    @Test
    public void offlineAsksToRetryAndRetryRecognisesOnceOnline() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline, so AiActivity asks to retry before sending
        // anything.
        shadowOf(cm).setActiveNetworkInfo(null);
        File file = photo("offline.jpg", new Color(30, 80, 220), 40, 120, 220, 150);
        Activity ai = Robolectric.buildActivity(AiActivity.class, recognise(file)).setup().get();
        // One idle is enough for the offline dialog to show, since no request is made.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请检查你的手机是否联网", shadowOf(alert).getMessage().toString());
        assertEquals("重试", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The network comes back as connected Wi-Fi before Retry, so the retry's connectivity
        // check passes and recognition goes ahead.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] next = new Intent[1];
        assertTrue(idleUntil(() -> (next[0] = shadowOf(ai).getNextStartedActivity()) != null, 10000));
        AiResultEntity result = next[0].getParcelableExtra("ai_result_entiyt");
        // A wide blue shape: a top.
        assertEquals("T恤", result.getItems().get(0).getItem());
        assertEquals("蓝色", result.getItems().get(0).getColors().get(0));

        // Cancel closes the screen without a request.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Offline again, the second activity shows the same dialog, and this time the test presses
        // Cancel.
        Activity again = Robolectric.buildActivity(AiActivity.class, recognise(file)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());
        // No result screen is started after Cancel.
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
