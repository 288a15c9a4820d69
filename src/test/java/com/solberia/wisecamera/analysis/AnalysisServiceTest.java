/*
 * Checks the analytics upload path end to end against the stub server. Events are stored through
 * AnalysisUtil, AnalysisService is started with the force-upload extra, and the events the server
 * received are read back per openId. setUp starts the server, resets shared state, signs a user in
 * and empties the local event table, so each test counts only its own events. The second test
 * covers a start that finds nothing to send, followed by a start on the same service that does
 * send.
 */
package com.solberia.wisecamera.analysis;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.solberia.wisecamera.analysis.View.AnalysisService;
import com.solberia.wisecamera.common.CommonTests;
import com.solberia.wisecamera.common.GlobalHandle;
import com.solberia.wisecamera.common.preferences.PfcGlobal;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import stubserver.CommonRoutes;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Events are written to the local table, uploaded by AnalysisService, then cleared with the upload time kept. */
@RunWith(RobolectricTestRunner.class)
public class AnalysisServiceTest {
    private PfcGlobal pfc;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        CommonTests.newProcess();
        pfc = GlobalHandle.getInstance().getPfcGlobal();
        pfc.saveLoginInfo(new SignInHuaweiId("open-analysis", "77", "Ann", "", "tok"));
        // The cut-off lies past any event time, so the table starts empty and the later count of 2
        // sees only this test's events.
        AnalysisUtil.getInstance().clearEvent(Long.MAX_VALUE);
    }

    /**
     * Returns the event types the stub server received for one openId, in the order received. Each
     * test signs in with its own openId, so the filter keeps the tests apart.
     */
    private List<String> uploadedTypes(String openId) {
        List<String> out = new ArrayList<>();
        for (JsonObject e : CommonRoutes.events()) {
            if (openId.equals(e.get("openId").getAsString())) {
                out.add(e.get("eventType").getAsString());
            }
        }
        return out;
    }

    @After
    public void leaveNoHolders() throws Exception {
        CommonTests.newProcess();
    }

    @Test
    public void eventsAreUploadedAndCleared() throws Exception {
        AnalysisUtil.getInstance().event("event_wardrobe_in", "进入衣橱");
        AnalysisUtil.getInstance().event("event_album_in", "进入图库");
        assertEquals(2, AnalysisUtil.getInstance().queryEvent(System.currentTimeMillis()).size());

        final ServiceController<AnalysisService> service = Robolectric.buildService(AnalysisService.class,
                new Intent().putExtra(AnalysisConstant.ISFORECE_UPLOAD_KEY, true)).create().startCommand(0, 1);
        // The service stops itself once the upload is done, so that is the point at which to check
        // the results.
        CommonTests.await(() -> shadowOf(service.get()).isStoppedBySelf());

        assertEquals("[event_wardrobe_in, event_album_in]", uploadedTypes("open-analysis").toString());
        assertEquals(0, AnalysisUtil.getInstance().queryEvent(System.currentTimeMillis()).size());
        // A stored upload time, and no need to upload right after it, are what remain of the cycle
        // once the table is cleared.
        assertTrue(pfc.eventUploadTime() > 0);
        assertTrue(!AnalysisUtil.getInstance().isEventNeedUpload(System.currentTimeMillis()));
    }

    @Test
    public void aFailedStartLeavesTheServiceFreeForTheNext() throws Exception {
        pfc.saveLoginInfo(new SignInHuaweiId("open-analysis-2", "79", "Bob", "", "tok"));
        // Nothing stored: the upload fails at once and must not leave the service marked busy.
        final ServiceController<AnalysisService> service = Robolectric.buildService(AnalysisService.class,
                new Intent().putExtra(AnalysisConstant.ISFORECE_UPLOAD_KEY, true)).create().startCommand(0, 1);
        // Checked at once, without waiting, because the empty upload fails within startCommand
        // itself.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        AnalysisUtil.getInstance().event("event_mine_in", "进入我的");
        // A second start command on the same service instance, with a new start id; it only
        // uploads if the failed start released the service.
        service.startCommand(0, 2);
        CommonTests.await(() -> uploadedTypes("open-analysis-2").contains("event_mine_in"));
        CommonTests.await(() -> AnalysisUtil.getInstance().queryEvent(System.currentTimeMillis()).isEmpty());
    }
}
