package com.solberia.wisecamera.common;

import android.content.Context;
import android.os.Looper;

import org.junit.Assert;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import huawei.wisecamera.foundation.arch.protocol.IFoundView;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests of the common, update and analysis areas. */
public final class CommonTests {
    private CommonTests() {
    }

    /** Runs the main looper (and its clock) until the condition holds (work on Rx io threads included), at most 10 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The paused main looper's clock moves on too, so delayed retries come due.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                Assert.fail("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Robolectric gives each test a new Application but keeps static fields: the process-wide
     * holders are dropped so they are built again on this test's Application, as in a new process.
     */
    public static void newProcess() throws Exception {
        for (Class<?> holder : new Class<?>[] {GlobalHandle.class, com.solberia.wisecamera.analysis.AnalysisUtil.class}) {
            java.lang.reflect.Field field = holder.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** An IFoundView that writes down what its presenter reports. */
    public static class RecordingView implements IFoundView {
        public final List<String> events = new ArrayList<>();
        public Object result;
        public String reason;
        private final Context context;

        public RecordingView(Context context) {
            this.context = context;
        }

        @Override
        public Context context() {
            return context;
        }

        @Override
        public void start(String key, String dialogTxt, boolean cancelable) {
            events.add("start " + key);
        }

        @Override
        public void onProgress(String key, int current, int total) {
        }

        @Override
        public void onFail(String key, String reason) {
            this.reason = reason;
            events.add("fail " + key);
        }

        @Override
        public void onFinish(String key) {
        }

        @Override
        public void onSuccess(String key, Object result) {
            this.result = result;
            events.add("success " + key);
        }
    }
}
