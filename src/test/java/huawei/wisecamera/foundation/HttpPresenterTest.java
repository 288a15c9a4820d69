package huawei.wisecamera.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.solberia.wisecamera.messasge.bean.MessageCenterBean;
import com.solberia.wisecamera.messasge.presenter.MessagePresenter;

import huawei.wisecamera.foundation.arch.protocol.IFoundView;
import huawei.wisecamera.foundation.env.FoundEnvironment;
import huawei.wisecamera.foundation.http.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.MessageRoutes;
import stubserver.StubServer;

/** HttpPresenter's Retrofit engine, through the app's MessagePresenter, and NetworkUtil. */
@RunWith(RobolectricTestRunner.class)
public class HttpPresenterTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /** Records the callbacks a presenter sends to its view. */
    static class View implements IFoundView {
        final List<String> calls = new ArrayList<>();
        Object result;

        @Override public Context context() { return RuntimeEnvironment.getApplication(); }
        @Override public void start(String key, String txt, boolean c) { calls.add("start " + key); }
        @Override public void onProgress(String key, int current, int total) { }
        @Override public void onFail(String key, String reason) { calls.add("fail " + key + " " + reason); }
        @Override public void onFinish(String key) { calls.add("finish " + key); }
        @Override public void onSuccess(String key, Object r) { calls.add("success " + key); result = r; }
    }

    static void await(View view, int calls) throws InterruptedException {
        for (int i = 0; i < 250 && view.calls.size() < calls; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void presenterRequestReachesTheBackendAndComesBackOnTheMainThread() throws Exception {
        String openId = "found-" + System.nanoTime();
        MessageRoutes.post(openId, 1, "基础层消息", "", "内容");
        View view = new View();
        MessagePresenter presenter = new MessagePresenter(view);
        presenter.getMessageHistory(7, openId, "0", "10");
        await(view, 3);
        assertEquals("[start 7, finish 7, success 7]", view.calls.toString());
        boolean found = false;
        for (Object o : (List<?>) view.result) {
            found |= "基础层消息".equals(((MessageCenterBean) o).getTitle());
        }
        assertTrue(found);

    }

    @Test
    public void networkTypeIsZeroWhenOffline() {
        ConnectivityManager cm = (ConnectivityManager) FoundEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(NetworkUtil.NETWORK_WIFI, NetworkUtil.getNetworkType());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals(0, NetworkUtil.getNetworkType());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, NetworkUtil.getNetworkType());
    }
}
