/*
 * Exercises HttpSubscriber's success and failure branches by sending real Retrofit calls through a
 * MainHttpPresenter subclass to the stub server, with a RecordingView writing down the callbacks.
 * A one-part ComplicatePresenter checks that a second combined request reports only after its own
 * answer arrives. Generated JPEGs are fed to the presenter's compress to check the output files.
 * setUp builds a fresh view and presenter for each test, and callAndWait clears the event list
 * before each call, so the asserted order covers that call alone.
 */
package com.solberia.wisecamera.common;

import android.app.Application;

import com.solberia.wisecamera.common.presenter.ComplicatePresenter;

import com.solberia.wisecamera.common.presenter.HttpSubscriber;
import com.solberia.wisecamera.common.presenter.MainHttpPresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Random;

import javax.imageio.ImageIO;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import huawei.wisecamera.foundation.arch.protocol.IFoundView;
import io.reactivex.Flowable;
import retrofit2.adapter.rxjava2.Result;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * HttpSubscriber's reply branches, through a presenter on the app's network engine against the stub server, and the
 * presenters' picture compression and combined requests.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpSubscriberTest {
    /**
     * Its three calls go to a route answering with a body, one answering with a client error, and
     * a path with no route; the Result wrapper delivers non-2xx replies as values rather than Rx
     * errors, so they reach HttpSubscriber's own branches.
     */
    interface Probe {
        @POST("version/update")
        Flowable<Result<Map<String, Object>>> update(@Body Map<String, Object> body);

        @POST("behavior/v1/userbehavior")
        Flowable<Result<Object>> events(@Body List<Object> body);

        @GET("no/such/path")
        Flowable<Result<Object>> missing();
    }

    static class ProbePresenter extends MainHttpPresenter {
        private String host;

        ProbePresenter(IFoundView view) {
            super(view);
        }

        @Override
        protected String getCurrentHost() {
            // A null host falls back to the app's host; only noResponseGivesTheNetworkFailure sets
            // one.
            return host != null ? host : super.getCurrentHost();
        }

        Probe probe() {
            return getNetwork().http(Probe.class);
        }

        void call(String path, Flowable<?> flowable) {
            // The path serves both as the key the view records and as the subscriber's tag, so
            // callAndWait can wait for "success <path>" or "fail <path>".
            doRxSubscribe(path, flowable, new HttpSubscriber<Object>(this, path));
        }
    }

    /** A combined request of one part, whose answer the test gives. */
    static class OnePartPresenter extends ComplicatePresenter {
        OnePartPresenter(IFoundView view) {
            super(view);
        }

        @Override
        protected int getCountDownLatchCount() {
            return 1;
        }

        /**
         * Left empty because the test supplies the part itself through answer().
         */
        @Override
        protected void request() {
        }

        @Override
        protected void requestByBitmapArray() {
        }

        @Override
        protected Object contactResult(HashMap<String, Object> results) {
            // The combined result is just the one part, so view.result shows which answer
            // completed the request.
            return results.get("part");
        }

        void refresh() {
            complicateRequest("");
        }

        void answer(Object value) {
            putResult("part", value);
        }
    }

    private CommonTests.RecordingView view;
    private ProbePresenter presenter;

    @Before
    public void setUp() {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        view = new CommonTests.RecordingView(app);
        presenter = new ProbePresenter(view);
    }

    private void callAndWait(String path, Flowable<?> flowable) throws Exception {
        view.events.clear();
        presenter.call(path, flowable);
        // Either outcome ends the wait, so a wrong branch shows up as a failed assertion rather
        // than as a timeout.
        CommonTests.await(() -> view.events.contains("success " + path) || view.events.contains("fail " + path));
    }

    @Test
    public void okBodyGoesToSuccess() throws Exception {
        callAndWait("p200", presenter.probe().update(Collections.<String, Object>singletonMap("versionCode", 1)));
        assertEquals("[start p200, success p200]", view.events.toString());
        // The body arrives as a map, so needUpdate is read straight from the server's JSON.
        assertEquals(Boolean.TRUE, ((Map<?, ?>) view.result).get("needUpdate"));
    }

    @Test
    public void badRequestGivesTheServersDescription() throws Exception {
        callAndWait("p400", presenter.probe().events(Collections.emptyList()));
        assertEquals("[start p400, fail p400]", view.events.toString());
        // For a 400 the reason is the description text from the server's error body, not the HTTP
        // status text.
        assertEquals("没有事件", view.reason);
    }

    @Test
    public void otherStatusGivesTheStatusMessage() throws Exception {
        callAndWait("p404", presenter.probe().missing());
        assertEquals("[start p404, fail p404]", view.events.toString());
        // For any other status the reason is the status line's message, here "Not Found" for a
        // 404.
        assertEquals("Not Found", view.reason);
    }

    @Test
    public void noResponseGivesTheNetworkFailure() throws Exception {
        // This sends the call to a local address other than the stub server; the test expects the
        // reason that is used when no response arrives.
        presenter.host = "http://127.0.0.1:9/camera/";
        callAndWait("none", presenter.probe().missing());
        assertTrue(view.events.contains("fail none"));
        assertEquals("网络请求失败", view.reason);
    }

    @Test
    public void aSecondCombinedRequestWaitsForItsOwnAnswers() throws Exception {
        OnePartPresenter combined = new OnePartPresenter(view);
        String key = ComplicatePresenter.ACTION_COMPLICATE_REQUEST;
        // The first round gets its answer and completes normally.
        combined.refresh();
        combined.answer("first");
        CommonTests.await(() -> view.events.contains("success " + key));

        view.events.clear();
        combined.refresh();
        // After the pause and one looper run no event may appear: the first round's answer must
        // not complete the second request.
        Thread.sleep(200);
        CommonTests.await(() -> true);
        assertEquals("[]", view.events.toString());
        combined.answer("second");
        CommonTests.await(() -> view.events.contains("success " + key));
        // The result is "second", which shows the second round waited for its own part.
        assertEquals("second", view.result);
    }

    @Test
    public void eachCompressedPictureKeepsItsOwnFile() throws Exception {
        File first = photo("first.jpg");
        File second = photo("second.jpg");
        // blockingFirst waits for the compressed file on this thread, so no looper polling is
        // needed.
        File firstOut = presenter.compress(first.getPath()).blockingFirst();
        File secondOut = presenter.compress(second.getPath()).blockingFirst();

        // The output differs from the input, so compression wrote a new file, and the two outputs
        // differ, so the second compression did not overwrite the first one's file.
        assertNotEquals(first, firstOut);
        assertNotEquals(firstOut, secondOut);
    }

    /** A 1000 x 1000 photo of fine detail, well above the 100 KB that is sent as it is. */
    private static File photo(String name) throws Exception {
        // Seeding from the name makes each photo repeatable but different from the other; random
        // pixels compress poorly, which keeps the JPEG large.
        Random random = new Random(name.hashCode());
        BufferedImage image = new BufferedImage(1000, 1000, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 1000; y++) {
            for (int x = 0; x < 1000; x++) {
                image.setRGB(x, y, random.nextInt(0x1000000));
            }
        }
        // The file is written to the app's cache directory, where the presenter can read it by
        // path.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(image, "jpg", file);
        return file;
    }
}
