/*
 * Checks the error-report paths and the two earlier result screens, IdentifyResultsNewActivity and
 * IdentifyResultsActivity. Each screen is built directly from a hand-made intent carrying an
 * AiResultEntity that Gson parses from literal JSON. Reports go to StubServer and are read back
 * through AiRoutes.reports(); reportsOf polls that list while pumping the main looper until the
 * expected number have arrived. Navigation is checked by the activity each tap starts and the
 * extras it carries, and reward dialogs are driven by the hftips, hfvalues and tips fields spliced
 * into the JSON.
 */
package com.solberia.wisecamera.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.solberia.wisecamera.R;
import com.solberia.wisecamera.SweetApplication;
import com.solberia.wisecamera.ai.entity.AiResultEntity;
import com.solberia.wisecamera.ai.entity.ItemEntity;
import com.solberia.wisecamera.ai.entity.ReportErrorResponseEntity;
import com.solberia.wisecamera.ai.view.IdentifyErrorRecoveryFragment;
import com.solberia.wisecamera.ai.view.IdentifyReportErrorActivity;
import com.solberia.wisecamera.ai.view.IdentifyResultsActivity;
import com.solberia.wisecamera.ai.view.IdentifyResultsNewActivity;
import com.solberia.wisecamera.common.GlobalHandle;
import com.solberia.wisecamera.shop.view.ProductActivity;
import com.solberia.wisecamera.widget.FoundInfoDialog;

import huawei.wisecamera.foundation.widget.crop.CropImageView;

import java.awt.Color;
import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AiRoutes;
import stubserver.StubServer;

/** Error reports reaching the server, and the two older result screens. */
@RunWith(RobolectricTestRunner.class)
public class ReportAndOlderScreensTest {
    /**
     * Every entity here carries this image URL with record 42, and reportsOf checks that each
     * matching report echoes both.
     */
    static final String IMAGE_URL = "http://app-backend.example/camera/recognize/v1/image/42.jpg";

    @BeforeClass
    public static void server() {
        // Started once for the class, so the report requests below have a server to reach.
        StubServer.start();
    }

    @Before
    public void signOut() {
        GlobalHandle.getInstance().getPfcGlobal().clearLoginInfo();
        // Cleared so the crop test's assertNotNull on the shot bytes proves the crop stored them.
        SweetApplication.clearPicShotByteArray();
    }

    static AiResultEntity entity() {
        // The same entity with no reward fields, so no reward dialog opens.
        return entity("");
    }

    /** The entity with these reward fields, each starting with a comma. */
    static AiResultEntity entity(String rewards) {
        // The single item has score "0.91", which the screens show as "91.00%". The reward text is
        // spliced right after recordId, so it must start with a comma; for example,
        // ",\"hftips\":\"1\"" gives {"recordId":42,"hftips":"1","items":...}.
        return new Gson().fromJson("{\"recordId\":42" + rewards + ",\"items\":[{\"item\":\"连衣裙\",\"score\":\"0.91\",\"box\":[\"0.2\",\"0.1\",\"0.5\",\"0.8\"],"
                + "\"colors\":[\"红色\",\"白色\"],\"colorpercent\":[\"0.8\",\"0.2\"],\"textures\":[\"纯色\"],\"labels\":[\"活力\"]}]}",
                AiResultEntity.class);
    }

    /** The reports that name this correction, waiting for the request to arrive. */
    static int reportsOf(String correction, int expected) throws InterruptedException {
        // The counter is declared outside the loop so the last round's count is what the method
        // returns.
        int n = 0;
        // Up to 250 rounds with a 20 ms sleep each, about five seconds of real time.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // reports() holds every report received so far, so the count starts again from zero
            // each round.
            n = 0;
            for (Map<String, Object> r : AiRoutes.reports()) {
                // Only reports whose correctInfo type equals this correction are counted and
                // checked; other reports sent in this run are ignored.
                if (correction.equals(((Map<?, ?>) r.get("correctInfo")).get("type"))) {
                    n++;
                    assertEquals(IMAGE_URL, r.get("imgUrl"));
                    assertEquals(42, ((Number) r.get("recordId")).intValue());
                    assertEquals("连衣裙", ((Map<?, ?>) r.get("recInfo")).get("type"));
                }
            }
            // When a report is expected, the loop stops as soon as enough have arrived. When none
            // is expected, it waits past round 10 (about 200 ms) so a late request would still be
            // counted. The result can exceed expected.
            if (n >= expected && (expected > 0 || i > 10)) {
                break;
            }
            Thread.sleep(20);
        }
        return n;
    }

    @Test
    public void reportReachesTheServerAndAnEmptyOneIsRefused() throws Exception {
        // The screen receives the item and the image URL under its own extra keys.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IdentifyReportErrorActivity.class)
                .putExtra(IdentifyReportErrorActivity.IDENTIFY_ITEM, entity().getItems().get(0))
                .putExtra(IdentifyReportErrorActivity.IDENTIFY_IMAGE_URL, IMAGE_URL);
        Activity a = Robolectric.buildActivity(IdentifyReportErrorActivity.class, intent).setup().get();
        assertEquals("纠错", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        // A reply without a result code is a failure.
        ((IdentifyReportErrorActivity) a).onSuccess("action_report_error", new ReportErrorResponseEntity());
        // onSuccess is called directly with an empty reply and no result code, so this toast comes
        // without any request.
        assertEquals("纠错失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        // After a failed reply the screen stays open for another try.
        assertFalse(a.isFinishing());
        RecognitionTest.click(a.findViewById(R.id.tv_submit));
        assertEquals("纠错信息不能为空", ShadowToast.getTextOfLatestToast());
        // An empty report is refused before sending, so no report with an empty type reaches the
        // server.
        assertEquals(0, reportsOf("", 0));

        EditText content = a.findViewById(R.id.et_content);
        content.setText("长款衬衫衣");
        // Five characters give "5/10", a counter against a ten-character limit.
        assertEquals("5/10", ((TextView) a.findViewById(R.id.tv_text_num)).getText().toString());
        RecognitionTest.click(a.findViewById(R.id.tv_submit));
        // A filled-in report reaches the server once, with the fixed image URL, record 42 and the
        // recognised item.
        assertEquals(1, reportsOf("长款衬衫衣", 1));
        // Waits up to about two seconds for the server's reply to close the screen.
        for (int i = 0; i < 100 && !a.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(a.isFinishing());
        assertEquals("纠错成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wardrobeEditOpensTheCropScreenWithItsReportAndFunctions() throws Exception {
        // What WardRobeModifyActivity sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IdentifyResultsNewActivity.class)
                .putExtra("ai_result_entiyt", entity()).putExtra("classilyItem", "连衣裙").putExtra("flag", true)
                .putExtra("image_path", "/sdcard/DCIM/dress.jpg").putExtra("record_id", 42)
                .putExtra("image_url", IMAGE_URL).putExtra("thumbnail_image_url", IMAGE_URL);
        // These are the extras the wardrobe edit sends; the assertions below check how the screen
        // looks with them.
        IdentifyResultsNewActivity a = Robolectric.buildActivity(IdentifyResultsNewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, a.findViewById(R.id.ll_right).getVisibility());
        // Score 0.91 is shown with two decimals after the item name.
        assertEquals("连衣裙  相似度:91.00%", ((TextView) a.findViewById(R.id.tv_item)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.tv_logo).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.lv_color).getVisibility());

        // measure(0, 0) passes an unspecified size; the layout then binds the first three function
        // cards.
        RecyclerView functions = a.findViewById(R.id.rv_data);
        functions.measure(0, 0);
        functions.layout(0, 0, 1000, 200);
        String[] targets = {"com.solberia.wisecamera.shop.view.ProductActivity", "com.solberia.wisecamera.care.ui.CareActivity",
            "com.solberia.wisecamera.webview.view.WebViewActivity"};
        // Positions 0, 1 and 2 open shopping, care and the web page, in that order.
        for (int i = 0; i < targets.length; i++) {
            RecognitionTest.click(functions.findViewHolderForAdapterPosition(i).itemView);
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(targets[i], next.getComponent().getClassName());
            // Only the shopping screen gets the photo path and the image URL for its search.
            if (i == 0) {
                assertEquals("/sdcard/DCIM/dress.jpg", next.getStringExtra("search_imgpath"));
                assertEquals(IMAGE_URL, next.getStringExtra("search_imgpurl"));
            }
        }

        // Here the report is made in a dialog on the same screen, not in a separate activity.
        RecognitionTest.click(a.findViewById(R.id.tv_report_error));
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_content)).setText("半身裙");
        RecognitionTest.click(edit.findViewById(R.id.tvSure));
        // The dialog's report reaches the server once, naming the new item.
        assertEquals(1, reportsOf("半身裙", 1));
        // Polls up to about two seconds until the reply shows a FoundInfoDialog as the latest
        // dialog.
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof FoundInfoDialog); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // That dialog's text is the app's reminder_content_info string.
        assertEquals(a.getString(R.string.reminder_content_info),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvContent)).getText().toString());
    }

    @Test
    public void rewardPagesGetTheAccountOnlyOverHttps() {
        // Signed in as "crop-user", the openId every reward page below is expected to carry.
        GlobalHandle.getInstance().getPfcGlobal().saveLoginInfo(new SignInHuaweiId("crop-user", "13", "Cy", "", "tok3"));
        // hftips "1" with hfvalues 10 opens the coin dialog as the screen starts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IdentifyResultsNewActivity.class)
                .putExtra("ai_result_entiyt", entity(",\"hftips\":\"1\",\"hfvalues\":10")).putExtra("image_path", "/sdcard/DCIM/dress.jpg");
        IdentifyResultsNewActivity a = Robolectric.buildActivity(IdentifyResultsNewActivity.class, intent).setup().get();
        // The coin dialog's finish button opens the campaign page with the account in its query.
        RecognitionTest.click(ShadowDialog.getLatestDialog().findViewById(R.id.tvFinish));
        assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("url_rote")
                .startsWith("https://campaign.example/activity/Distinguish-activity.html?openId=crop-user&"));

        // The lottery address comes from the server: only one on https gets the account.
        String[] lotteries = {"https://web.example/luckDraw-canvas/index.html", "http://web.example/luckDraw-canvas/index.html"};
        for (String lottery : lotteries) {
            // The same intent is reused, and each round overwrites its entity and lottery_url
            // extras.
            intent.putExtra("ai_result_entiyt", entity(",\"hftips\":\"0\",\"tips\":1")).putExtra("lottery_url", lottery);
            IdentifyResultsNewActivity b = Robolectric.buildActivity(IdentifyResultsNewActivity.class, intent).setup().get();
            // With hftips "0" and tips 1, the lottery dialog is the one shown, and its button
            // opens the page.
            RecognitionTest.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_lottery));
            String url = shadowOf(b).getNextStartedActivity().getStringExtra("url_rote");
            // An https lottery address gets "?openId=crop-user&..." appended; an http one is
            // passed on exactly as given.
            assertEquals(lottery.startsWith("https:"), url.startsWith(lottery + "?openId=crop-user&"));
            assertEquals(lottery.startsWith("http:"), url.equals(lottery));
        }
    }

    @Test
    public void buyingOnASmallPictureOpensShoppingWithTheCrop() throws Exception {
        // A red rectangle at (60, 40), 150 by 320, on the 300 by 400 canvas.
        File photo = RecognitionTest.photo("small.jpg", new Color(200, 30, 40), 60, 40, 150, 320);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IdentifyResultsNewActivity.class)
                .putExtra("ai_result_entiyt", entity()).putExtra("flag", true).putExtra("image_path", photo.getPath())
                .putExtra("record_id", 42).putExtra("image_url", IMAGE_URL).putExtra("thumbnail_image_url", IMAGE_URL);
        IdentifyResultsNewActivity a = Robolectric.buildActivity(IdentifyResultsNewActivity.class, intent).setup().get();
        CropImageView picture = a.findViewById(R.id.ci_img);
        // Waits until the crop view has a selection rectangle, which it gets only after the
        // picture has loaded.
        assertTrue(RecognitionTest.idleUntil(() -> picture.getSelectRectangle() != null, 10000));
        RecyclerView functions = a.findViewById(R.id.rv_data);
        functions.measure(0, 0);
        functions.layout(0, 0, 1000, 200);
        // Function position 0 is shopping, so the tap should send the crop on.
        RecognitionTest.click(functions.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(ProductActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The bytes were cleared in signOut, so a non-null value shows this tap stored the crop.
        assertNotNull(SweetApplication.getmPicShotByteArray());
    }

    @Test
    public void oldestScreenRenamesLocallyAndSendsTheRenamedItemToReport() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IdentifyResultsActivity.class)
                .putExtra("ai_result_entiyt", entity()).putExtra("image_path", "/sdcard/DCIM/dress.jpg")
                .putExtra("image_url", IMAGE_URL).putExtra("thumbnail_image_url", IMAGE_URL);
        // Recreated, as on rotation, it keeps one detail fragment.
        IdentifyResultsActivity a = Robolectric.buildActivity(IdentifyResultsActivity.class, intent).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate, fl_group still holds one child, so the detail fragment is not added a
        // second time.
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.fl_group)).getChildCount());
        TextView item = a.findViewById(R.id.tv_item);
        assertEquals("连衣裙  相似度:91.00%", item.getText().toString());

        IdentifyErrorRecoveryFragment recovery = new IdentifyErrorRecoveryFragment();
        // commitNow attaches the fragment at once, so getView is non-null on the next line.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, recovery).commitNow();
        View panel = recovery.getView();
        ((EditText) panel.findViewById(R.id.et_content)).setText("衬衫");
        // Submitting renames the item locally: the label shows the new name without the score, and
        // the input is emptied back to "0/10".
        RecognitionTest.click(panel.findViewById(R.id.tv_submit));
        assertEquals("衬衫", item.getText().toString());
        assertEquals("0/10", ((TextView) panel.findViewById(R.id.tv_text_num)).getText().toString());

        // The right button opens the report screen, carrying the renamed item and the image URL.
        RecognitionTest.click(a.findViewById(R.id.ll_right));
        Intent report = shadowOf(a).getNextStartedActivity();
        assertEquals(IdentifyReportErrorActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("衬衫", ((ItemEntity) report.getParcelableExtra(IdentifyReportErrorActivity.IDENTIFY_ITEM)).getItem());
        assertEquals(IMAGE_URL, report.getStringExtra(IdentifyReportErrorActivity.IDENTIFY_IMAGE_URL));
    }
}
