package com.solberia.wisecamera;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;

/**
 * The Application of every test (robolectric.properties): the app's own, started as on a fresh process. Robolectric
 * gives each test a new Application in the same JVM, so what the process keeps in static fields is cleared first:
 * the singletons that hold the last test's context and preferences, the event bus with the last test's screens, the
 * hand-over slots; ButterKnife's click switch, which stays off when a test ends before its re-enabling task runs; and
 * the time of the last accepted click, set far back so that the first click of a test counts on the test's new clock.
 */
public class TestSweetApplication extends SweetApplication {
    @Override
    public void onCreate() {
        set("com.solberia.wisecamera.common.GlobalHandle", "instance", null);
        set("com.solberia.wisecamera.analysis.AnalysisUtil", "instance", null);
        set("com.solberia.wisecamera.util.BDLocationManager", "instance", null);
        set("huawei.wisecamera.foundation.notification.ProgressNotificationManager", "mInstance", null);
        set("org.greenrobot.eventbus.EventBus", "defaultInstance", null);
        set(DebouncingOnClickListener.class.getName(), "enabled", true);
        set("com.solberia.wisecamera.util.NoFastClickUtils", "lastClickTime", Long.MIN_VALUE / 2);
        setPicShotByteArray(null);
        clearAlbumFolderInfo();
        super.onCreate();
    }

    private static void set(String type, String name, Object value) {
        try {
            Field field = Class.forName(type).getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
