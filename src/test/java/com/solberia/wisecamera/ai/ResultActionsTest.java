/*
 * Exercises IdentifyResultsNewTwoActivity's right button, popup menu, label selection and reward
 * dialogs, checking for each the activity it starts and the extras it sends. result() builds the
 * intent a fresh recognition produces, with one item per name from the ITEM template and optional
 * reward fields. open() builds the screen and idles the main looper so work posted during setup
 * has run. next() takes the next started intent and checks its target, so successive calls check
 * navigations in the order they happened.
 */
package com.solberia.wisecamera.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.solberia.wisecamera.R;
import com.solberia.wisecamera.ai.entity.AiResultEntity;
import com.solberia.wisecamera.ai.entity.ItemEntity;
import com.solberia.wisecamera.ai.view.IdentifyResultsNewTwoActivity;
import com.solberia.wisecamera.common.GlobalHandle;
import com.solberia.wisecamera.wardrobe.bean.BatchUploadBean;

import huawei.wisecamera.foundation.common.DisplayBoxEntity;
import huawei.wisecamera.foundation.widget.crop.edge.Rectangle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The result screen's actions, each checked by the screen it opens and the extras it sends. */
@RunWith(RobolectricTestRunner.class)
public class ResultActionsTest {
    /**
     * %s takes the item name; every item shares the score "0.91", a box of 0.1, 0.1, 0.4, 0.5 and
     * one red colour.
     */
    static final String ITEM = "{\"item\":\"%s\",\"score\":\"0.91\",\"box\":[\"0.1\",\"0.1\",\"0.4\",\"0.5\"],"
            + "\"colors\":[\"红色\"],\"colorpercent\":[\"0.9\"],\"colorshex\":[\"#C71E27\"],\"labels\":[\"活力\"]}";

    @Before
    public void signOut() {
        GlobalHandle.getInstance().getPfcGlobal().clearLoginInfo();
    }

    /**
     * Reward text is added after the items array, so it must start with a comma.
     */
    static Intent result(String rewards, String... names) {
        StringBuilder items = new StringBuilder();
        for (String n : names) {
            // A comma goes between items but not before the first; with no names the items array
            // is empty.
            items.append(items.length() == 0 ? "" : ",").append(String.format(ITEM, n));
        }
        // For example, result("", "T恤", "休闲裤") gives recordId 7 with two items in that order.
        AiResultEntity entity = new Gson().fromJson("{\"recordId\":7,\"items\":[" + items + "]" + rewards + "}",
                AiResultEntity.class);
        // What AiActivity sends for a fresh recognition.
        return new Intent(RuntimeEnvironment.getApplication(), IdentifyResultsNewTwoActivity.class)
                .putExtra("ai_result_entiyt", entity).putExtra("flag", false)
                .putExtra("image_path", "/sdcard/DCIM/shot.jpg").putExtra("record_id", 7)
                .putExtra("image_url", "http://app-backend.example/camera/recognize/v1/image/7.jpg")
                .putExtra("thumbnail_image_url", "http://app-backend.example/camera/recognize/v1/image/7_thumb.jpg");
    }

    static IdentifyResultsNewTwoActivity open(Intent intent) {
        IdentifyResultsNewTwoActivity a = Robolectric.buildActivity(IdentifyResultsNewTwoActivity.class, intent).setup().get();
        // Idling runs work the screen posted during setup, such as showing a reward dialog, before
        // the test looks.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static Intent next(IdentifyResultsNewTwoActivity a, String target) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // checked only once.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(target, i.getComponent().getClassName());
        return i;
    }

    static void chooseMenu(int id) {
        // The menu is the latest popup window known to the application's shadow; the entry is
        // pressed by its view id.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(id).performClick();
    }

    @Test
    public void oneItemGoesToWardrobeAndTheButtonsOpenCareAndMyWardrobe() {
        IdentifyResultsNewTwoActivity a = open(result("", "连衣裙"));
        // With a single item, the right button reads "加入衣橱" and opens the wardrobe directly, with
        // no menu.
        assertEquals("加入衣橱", ((TextView) a.findViewById(R.id.tv_right)).getText().toString());
        RecognitionTest.click(a.findViewById(R.id.ll_right));
        Intent wardrobe = next(a, "com.solberia.wisecamera.wardrobe.WardRobeActivity");
        assertEquals("/sdcard/DCIM/shot.jpg", wardrobe.getStringExtra("image_path"));
        assertEquals("http://app-backend.example/camera/recognize/v1/image/7.jpg", wardrobe.getStringExtra("image_url"));
        assertEquals("http://app-backend.example/camera/recognize/v1/image/7_thumb.jpg",
                wardrobe.getStringExtra("thumbnail_image_url"));
        assertEquals(7, wardrobe.getIntExtra("record_id", 0));
        // The wardrobe gets the chosen item's position, here 0, along with the item itself.
        assertEquals(0, wardrobe.getIntExtra("record_positon", -1));
        assertEquals("连衣裙", ((ItemEntity) wardrobe.getParcelableExtra("ai_result_ittm")).getItem());

        RecognitionTest.click(a.findViewById(R.id.nurse_btn));
        next(a, "com.solberia.wisecamera.care.ui.CareActivity");
        // My wardrobe needs a sign-in.
        RecognitionTest.click(a.findViewById(R.id.batch_btn));
        // A signed-out tap on this button starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
        GlobalHandle.getInstance().getPfcGlobal().saveLoginInfo(new SignInHuaweiId("ai-user", "11", "Ann", "", "tok"));
        // Moves the clock on 1.5 s, after the sign-in, before the same button is tapped a second
        // time.
        android.os.SystemClock.sleep(1500);
        RecognitionTest.click(a.findViewById(R.id.batch_btn));
        next(a, "com.solberia.wisecamera.wardrobe.ui.MyWardRobeActivity");
    }

    @Test
    public void severalItemsOfferBatchUploadAndTheTappedItemForTheWardrobe() {
        IdentifyResultsNewTwoActivity a = open(result("", "T恤", "休闲裤"));
        // With two items, the right button opens the menu instead; its second entry is batch
        // upload.
        RecognitionTest.click(a.findViewById(R.id.ll_right));
        chooseMenu(R.id.ll_second_menu);
        Intent batch = next(a, "com.solberia.wisecamera.wardrobe.ui.activity.BatchUploadActivity");
        // Batch upload gets the record under "recordId", not the "record_id" key the other screens
        // use.
        assertEquals(7, batch.getIntExtra("recordId", 0));
        BatchUploadBean bean = batch.getParcelableExtra("batchBean");
        assertEquals(2, bean.getmItemList().size());
        // The batch bean keeps the items in result order, so position 1 is the second name.
        assertEquals("休闲裤", bean.getmItemList().get(1).getItem());

        // Tapping the second label opens shopping; the wardrobe then gets that item, not the first.
        a.onSelect(1, new Rectangle(), new DisplayBoxEntity());
        // onSelect is called directly with an empty rectangle and box, standing in for a label
        // tap, and opens shopping.
        next(a, "com.solberia.wisecamera.shop.view.ProductActivity");
        RecognitionTest.click(a.findViewById(R.id.ll_right));
        // The first menu entry is the wardrobe, which now gets the selected item at position 1.
        chooseMenu(R.id.ll_first_menu);
        Intent wardrobe = next(a, "com.solberia.wisecamera.wardrobe.WardRobeActivity");
        assertEquals(1, wardrobe.getIntExtra("record_positon", -1));
        assertEquals("休闲裤", ((ItemEntity) wardrobe.getParcelableExtra("ai_result_ittm")).getItem());
    }

    @Test
    public void noItemShowsTheNotFashionPlaceholderWithItsLabelBox() {
        // With no items, the screen supplies a placeholder item at position 0 whose box width is
        // 0.6.
        IdentifyResultsNewTwoActivity a = open(result(""));
        assertEquals("非时尚", a.getItemByPosition(0).getItem());
        assertEquals(0.6f, a.getItemByPosition(0).getFloatBox()[2], 0.001f);
        RecognitionTest.click(a.findViewById(R.id.ll_right));
        // The placeholder is sent to the wardrobe like any recognised item.
        assertEquals("非时尚", ((ItemEntity) next(a, "com.solberia.wisecamera.wardrobe.WardRobeActivity")
                .getParcelableExtra("ai_result_ittm")).getItem());
    }

    @Test
    public void rewardsShowTheirDialogsAndLeadToTheirPages() {
        // Signed in as "ai-coins", the openId the reward pages are expected to carry.
        GlobalHandle.getInstance().getPfcGlobal().saveLoginInfo(new SignInHuaweiId("ai-coins", "12", "Bo", "", "tok2"));
        // First recognition: the coin dialog, then the campaign page with the coins.
        IdentifyResultsNewTwoActivity a = open(result(",\"hftips\":\"1\",\"hfvalues\":10", "T恤"));
        Dialog coins = ShadowDialog.getLatestDialog();
        assertTrue(coins.isShowing());
        // hfvalues 10 appears in the title; trim drops surrounding whitespace before comparing.
        assertEquals("恭喜您完成初次识别\n获得10花币", ((TextView) coins.findViewById(R.id.tvTitle)).getText().toString().trim());
        RecognitionTest.click(coins.findViewById(R.id.tvFinish));
        Intent page = next(a, "com.solberia.wisecamera.webview.view.WebViewActivity");
        // The coin count goes on to the page under "Hfvalues".
        assertEquals(10, page.getIntExtra("Hfvalues", 0));
        assertTrue(page.getStringExtra("url_rote").startsWith("https://app-server.example/event/Distinguish-activity.html?openId=ai-coins&"));

        // A lottery chance: one lottery dialog, whose button opens the lottery page.
        ShadowDialog.reset();
        IdentifyResultsNewTwoActivity b = open(result(",\"hftips\":\"0\",\"tips\":1", "T恤")
                .putExtra("lottery_url", "http://app-server.example/banner.html"));
        // Exactly one dialog is shown, so the coin dialog does not open alongside the lottery one.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog lottery = ShadowDialog.getLatestDialog();
        RecognitionTest.click(lottery.findViewById(R.id.tv_lottery));
        // The lottery button dismisses its dialog as well as opening the page.
        assertFalse(lottery.isShowing());
        Intent draw = next(b, "com.solberia.wisecamera.webview.view.WebViewActivity");
        // The page opened is the luckDraw address on https with the account's openId.
        assertTrue(draw.getStringExtra("url_rote").startsWith("https://app-server.example/luckDraw-canvas/index.html?openId=ai-coins&"));

        // Coins run out: closing the guide tells so.
        ShadowDialog.reset();
        // hftips "2" marks the coins as used up; the batch guide is shown first.
        IdentifyResultsNewTwoActivity c = open(result(",\"hftips\":\"2\"", "T恤"));
        View guide = c.findViewById(R.id.addBitchGuide);
        // Tapping the guide hides it and brings up the run-out dialog.
        RecognitionTest.click(guide);
        assertEquals(View.GONE, guide.getVisibility());
        Dialog runOut = ShadowDialog.getLatestDialog();
        assertTrue(runOut.isShowing());
        RecognitionTest.click(runOut.findViewById(R.id.tvFinish));
        // The run-out dialog's finish button only closes it.
        assertFalse(runOut.isShowing());
    }
}
