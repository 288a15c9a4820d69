/*
 * Runs the presenter against the stub server started once per class, logged in as a fresh user per
 * test so records and daily rewards from other runs do not count. The View double records each
 * answer under its key, and await drives the main looper until the answer for a key shows up, so
 * each presenter call is followed by an await before its result is read through the presenter's
 * parcel. The second test also builds the result screen from an intent and watches which activity
 * it starts.
 */
package com.solberia.wisecamera.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.solberia.wisecamera.ai.entity.AiResultEntity;
import com.solberia.wisecamera.ai.entity.ShareBean;
import com.solberia.wisecamera.ai.presenter.AiPresenter;
import com.solberia.wisecamera.ai.view.IdentifyResultsNewTwoActivity;
import com.solberia.wisecamera.common.GlobalHandle;
import com.solberia.wisecamera.user.bean.HistoryBean;
import com.solberia.wisecamera.user.bean.HistoryDetailBean;

import huawei.wisecamera.foundation.arch.protocol.IFoundView;
import huawei.wisecamera.foundation.common.DisplayBoxEntity;
import huawei.wisecamera.foundation.widget.crop.edge.Rectangle;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AiRoutes;
import stubserver.StubServer;

/**
 * The recognition records AiPresenter keeps on the server for the history screen, the wardrobe and the
 * share reward: each recognition is a record of its user, paged newest first, looked up, given a new
 * local path, deleted and cleared; a share earns coins once a day.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryAndShareTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /**
     * Collects answers in arrival order; a failure is stored as a key starting with "fail".
     */
    static class View implements IFoundView {
        final List<String> keys = new ArrayList<>();
        final List<Object> results = new ArrayList<>();

        @Override public Context context() { return RuntimeEnvironment.getApplication(); }
        @Override public void start(String key, String txt, boolean c) { }
        @Override public void onProgress(String key, int current, int total) { }
        @Override public void onFail(String key, String reason) { keys.add("fail " + key + " " + reason); }
        @Override public void onFinish(String key) { }
        @Override public void onSuccess(String key, Object r) { keys.add(key); results.add(r); }

        Object await(String key) throws InterruptedException {
            // Up to 500 rounds with a 20 ms sleep, about 10 s, before giving up.
            for (int i = 0; i < 500; i++) {
                // Runs the callbacks posted to the main thread so answers delivered there reach
                // keys.
                shadowOf(Looper.getMainLooper()).idle();
                int at = keys.indexOf(key);
                if (at >= 0) {
                    // The matched answer is taken out, so the same key can be awaited again later,
                    // as the polling loop in the second test does.
                    keys.remove(at);
                    return results.remove(at);
                }
                // Stops early when the oldest pending answer is a failure, showing the list in the
                // message.
                assertTrue(keys.toString(), keys.isEmpty() || !keys.get(0).startsWith("fail"));
                Thread.sleep(20);
            }
            throw new AssertionError("no answer for " + key + " " + keys);
        }
    }

    @Test
    public void recordsOfAUserArePagedLookedUpUpdatedDeletedAndCleared() throws Exception {
        // nanoTime makes the user new on every run, so record counts start from zero.
        String openId = "history-" + System.nanoTime();
        GlobalHandle.getInstance().getPfcGlobal().saveLoginInfo(new SignInHuaweiId(openId, "21", "Cy", "", "tok"));
        View view = new View();
        AiPresenter presenter = new AiPresenter(view);
        int[] ids = new int[3];
        for (int i = 0; i < 3; i++) {
            String path = RecognitionTest.photo("h" + i + ".jpg", Color.BLACK, 50, 50, 100 + 50 * i, 100).getPath();
            presenter.aiRecognition(path, com.solberia.wisecamera.ai.view.AiActivity.FROM_CUSTOM);
            AiResultEntity result = presenter.getParcel().opt(view.await(AiPresenter.ACTION_AI_RECOGNITION), AiResultEntity.class);
            // The record id is kept to check paging order, lookup and deletion below.
            ids[i] = result.getRecordId();
            // Coins for the first recognition of this user only.
            assertEquals(i == 0 ? "1" : "0", result.getHftips());
        }
        assertEquals(3, AiRoutes.countRecords(openId, null, null));

        // The first argument is the key the answer comes back under, awaited as "5"; this page
        // holds the second and then the first record.
        presenter.getHistory(5, openId, "1", "2");
        List<HistoryBean> page = presenter.getParcel().opts(view.await("5"), HistoryBean.class);
        assertEquals(2, page.size());
        assertEquals(ids[1], page.get(0).getId());
        assertEquals(ids[0], page.get(1).getId());
        // The record's recInfo is parsed back into the result entity to check what was stored.
        AiResultEntity stored = presenter.getParcel().object(page.get(0).getRecInfo(), AiResultEntity.class);
        assertEquals("黑色", stored.getItems().get(0).getColors().get(0));

        presenter.updateLocalUrl("/sdcard/reloaded.jpg", ids[2]);
        // Awaited so the update is on the server before the lookup reads it.
        view.await(AiPresenter.ACTION_UPDATE_LOCALURL);
        presenter.getHistoryById(ids[2]);
        HistoryDetailBean detail = presenter.getParcel().opt(view.await(AiPresenter.ACTION_HISTORYBYID), HistoryDetailBean.class);
        assertEquals("/sdcard/reloaded.jpg", detail.getRecognizeHisEntry().getLocalUrl());
        // The thumbnail file is named after the record id.
        assertTrue(detail.getRecognizeHisEntry().getThumbnailUrl().endsWith(ids[2] + "_thumb.jpg"));

        // Ids joined by commas delete two records in one call, leaving the third.
        presenter.deleteHistoryItem(ids[0] + "," + ids[1]);
        view.await(AiPresenter.ACTION_DELETE_HISTORY_LIST);
        assertEquals(1, AiRoutes.countRecords(openId, null, null));
        // Key "6" as with getHistory; clearing removes the last record of this user.
        presenter.clearHistory(6, openId);
        view.await("6");
        assertEquals(0, AiRoutes.countRecords(openId, null, null));
    }

    @Test
    public void historyRecordWithOnlyARemoteImageDownloadsItThenShopsAndKeepsThePath() throws Exception {
        String openId = "remote-" + System.nanoTime();
        GlobalHandle.getInstance().getPfcGlobal().saveLoginInfo(new SignInHuaweiId(openId, "23", "Ed", "", "tok"));
        View view = new View();
        AiPresenter presenter = new AiPresenter(view);
        // The screen below gets this recognition's original URL as its image path, so it has to
        // fetch the image before shopping.
        presenter.aiRecognition(RecognitionTest.photo("remote.jpg", Color.GREEN, 20, 20, 200, 120).getPath(),
                com.solberia.wisecamera.ai.view.AiActivity.FROM_CUSTOM);
        AiResultEntity result = presenter.getParcel().opt(view.await(AiPresenter.ACTION_AI_RECOGNITION), AiResultEntity.class);
        // What HistoryActivity sends when the photo is no longer on the phone.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IdentifyResultsNewTwoActivity.class)
                .putExtra("ai_result_entiyt", result).putExtra("flag", false).putExtra("image_path", result.getOriginalUrl())
                .putExtra("record_id", result.getRecordId()).putExtra("image_url", result.getOriginalUrl())
                .putExtra("thumbnail_image_url", result.getImgUrl());
        IdentifyResultsNewTwoActivity screen = Robolectric.buildActivity(IdentifyResultsNewTwoActivity.class, intent).setup().get();
        // Selecting box 0 is expected to lead, after the image is fetched, to the product screen.
        screen.onSelect(0, new Rectangle(), new DisplayBoxEntity());
        Intent[] shop = new Intent[1];
        // Polls the started activities with 10000 as idleUntil's limit, keeping the one found.
        assertTrue(RecognitionTest.idleUntil(() -> (shop[0] = shadowOf(screen).getNextStartedActivity()) != null, 10000));
        assertEquals("com.solberia.wisecamera.shop.view.ProductActivity", shop[0].getComponent().getClassName());
        String local = shop[0].getStringExtra("search_imgpath");
        // The search path points to the downloaded copy, which must not be empty.
        assertTrue(new File(local).length() > 0);
        // The new local path reaches the record asynchronously, so the lookup repeats up to 100
        // times; the assert fails on the last one.
        for (int i = 0; i < 100; i++) {
            presenter.getHistoryById(result.getRecordId());
            HistoryDetailBean detail = presenter.getParcel().opt(view.await(AiPresenter.ACTION_HISTORYBYID), HistoryDetailBean.class);
            if (local.equals(detail.getRecognizeHisEntry().getLocalUrl())) {
                break;
            }
            assertTrue(i < 99);
        }
        // Back tells the history list to reload.
        screen.onBackPressed();
        assertEquals(1002, shadowOf(screen).getResultCode());
    }

    @Test
    public void aShareEarnsTwoCoinsOnceADay() throws Exception {
        // A new user each run, so today's share reward is still unclaimed.
        GlobalHandle.getInstance().getPfcGlobal().saveLoginInfo(new SignInHuaweiId("share-" + System.nanoTime(), "22", "Di", "", "tok"));
        View view = new View();
        AiPresenter presenter = new AiPresenter(view);
        int[] coins = new int[2];
        for (int i = 0; i < 2; i++) {
            presenter.sendShareRequest("UPLOAD_SHARE_EVENT");
            ShareBean answer = presenter.getParcel().opt(view.await("UPLOAD_SHARE_EVENT"), ShareBean.class);
            assertEquals("200", answer.getResultCode());
            coins[i] = answer.getHfvalues();
        }
        // The first share of the day earns 2 coins, the second none.
        assertEquals(2, coins[0]);
        assertEquals(0, coins[1]);
    }
}
