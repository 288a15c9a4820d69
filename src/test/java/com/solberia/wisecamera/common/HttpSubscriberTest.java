package com.solberia.wisecamera.common;

import android.app.Application;

import com.solberia.wisecamera.common.presenter.HttpSubscriber;
import com.solberia.wisecamera.common.presenter.MainHttpPresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
import static org.junit.Assert.assertTrue;

/** HttpSubscriber's reply branches, through a presenter on the app's network engine against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class HttpSubscriberTest {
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
            return host != null ? host : super.getCurrentHost();
        }

        Probe probe() {
            return getNetwork().http(Probe.class);
        }

        void call(String path, Flowable<?> flowable) {
            doRxSubscribe(path, flowable, new HttpSubscriber<Object>(this, path));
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
        CommonTests.await(() -> view.events.contains("success " + path) || view.events.contains("fail " + path));
    }

    @Test
    public void okBodyGoesToSuccess() throws Exception {
        callAndWait("p200", presenter.probe().update(Collections.<String, Object>singletonMap("versionCode", 1)));
        assertEquals("[start p200, success p200]", view.events.toString());
        assertEquals(Boolean.TRUE, ((Map<?, ?>) view.result).get("needUpdate"));
    }

    @Test
    public void badRequestGivesTheServersDescription() throws Exception {
        callAndWait("p400", presenter.probe().events(Collections.emptyList()));
        assertEquals("[start p400, fail p400]", view.events.toString());
        assertEquals("没有事件", view.reason);
    }

    @Test
    public void otherStatusGivesTheStatusMessage() throws Exception {
        callAndWait("p404", presenter.probe().missing());
        assertEquals("[start p404, fail p404]", view.events.toString());
        assertEquals("Not Found", view.reason);
    }

    @Test
    public void noResponseGivesTheNetworkFailure() throws Exception {
        presenter.host = "http://127.0.0.1:9/camera/";
        callAndWait("none", presenter.probe().missing());
        assertTrue(view.events.contains("fail none"));
        assertEquals("网络请求失败", view.reason);
    }
}
