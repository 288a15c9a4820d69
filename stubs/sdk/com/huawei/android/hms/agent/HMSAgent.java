/*
 * Stand-in for HMSAgent (com.huawei.android.hms.agent.HMSAgent), the wrapper of HUAWEI Mobile Services.
 * Sign-in (Hwid): one local account whose ids come from the device (ANDROID_ID and package); the first
 * interactive sign-in asks the user on the foreground activity, the grant is kept and later silent checks
 * pass. Push: the token is derived from the device and, like every push message, reaches the app as a
 * broadcast to its PushReceiver.
 */
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.hwid.handler.SignInHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.huawei.hms.support.api.push.PushReceiver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

public final class HMSAgent {
    public static final int SUCCESS = 0;
    /** The account has not granted this app yet; an interactive sign-in is needed. */
    public static final int SIGN_IN_AUTH = 2002;
    public static final int NO_INIT = -1000;
    public static final int NO_ACTIVITY = -1001;
    /** The user cancelled the sign-in. */
    public static final int ON_ACTIVITY_RESULT_ERROR = -1005;

    private static final String PREFS = "hms_agent";
    private static final String KEY_GRANTED = "hwid_granted";
    private static Application app;
    private static Activity current;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private HMSAgent() {
    }

    public static boolean init(Application application) {
        app = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                current = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                current = activity;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                current = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (current == activity) {
                    current = null;
                }
            }
        });
        return true;
    }

    public static void connect(Activity activity, final ConnectHandler handler) {
        if (activity != null) {
            current = activity;
        }
        // Any call after init gives SUCCESS, without the check real HMSAgent makes that HMS Core
        // is installed and current, which can end in an install or update prompt instead.
        final int rst = app == null ? NO_INIT : SUCCESS;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                handler.onConnect(rst);
            }
        });
    }

    static String sha256(String text) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                out.append(String.format("%02x", b));
            }
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String deviceId() {
        String id = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        return (id == null ? Build.SERIAL : id) + "/" + app.getPackageName();
    }

    public static final class Hwid {
        private Hwid() {
        }

        /** forceLogin false: silent check; true: asks the user when the app has no grant yet. */
        public static void signIn(final boolean forceLogin, final SignInHandler handler) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (app == null) {
                        handler.onResult(NO_INIT, null);
                        return;
                    }
                    final SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                    // The grant is only a flag in this app's own preferences, so clearing app data
                    // brings the dialog back, whereas the real sign-in keeps the authorization
                    // with the HUAWEI ID account in HMS Core.
                    if (prefs.getBoolean(KEY_GRANTED, false)) {
                        handler.onResult(SUCCESS, account());
                    } else if (!forceLogin) {
                        handler.onResult(SIGN_IN_AUTH, null);
                    } else if (current == null || current.isFinishing()) {
                        handler.onResult(NO_ACTIVITY, null);
                    } else {
                        final SignInHuaweiId account = account();
                        final boolean[] answered = {false};
                        new AlertDialog.Builder(current)
                                .setTitle("HUAWEI ID")
                                .setMessage("Sign in as " + account.getDisplayName() + "?")
                                .setPositiveButton("Sign in", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        answered[0] = true;
                                        prefs.edit().putBoolean(KEY_GRANTED, true).commit();
                                        handler.onResult(SUCCESS, account);
                                    }
                                })
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if (!answered[0]) {
                                            answered[0] = true;
                                            handler.onResult(ON_ACTIVITY_RESULT_ERROR, null);
                                        }
                                    }
                                })
                                .setNegativeButton("Cancel", null)
                                .show();
                    }
                }
            });
        }

        /** The device's one account; a fresh access token for each sign-in. */
        private static SignInHuaweiId account() {
            String hash = sha256("hwid:" + deviceId());
            long uid = Long.parseLong(hash.substring(0, 15), 16);
            return new SignInHuaweiId(hash.substring(0, 32), Long.toString(uid), Build.MODEL + " " + String.format("%04d", uid % 10000),
                    "", UUID.randomUUID().toString().replace("-", ""));
        }
    }

    public static final class Push {
        private Push() {
        }

        /** The token goes to the app's receiver as a REGISTRATION broadcast. */
        public static void getToken(final GetTokenHandler handler) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (app == null) {
                        handler.onResult(NO_INIT);
                        return;
                    }
                    // The token is computed on the device and the app broadcasts it to itself,
                    // whereas real HMS push gets it from the push server through HMS Core, so here
                    // it needs no network and cannot fail once init has run.
                    Intent intent = new Intent(PushReceiver.ACTION_REGISTRATION).setPackage(app.getPackageName());
                    intent.putExtra(PushReceiver.EXTRA_TOKEN,
                            sha256("push:" + deviceId()).getBytes(StandardCharsets.UTF_8));
                    app.sendBroadcast(intent);
                    handler.onResult(SUCCESS);
                }
            });
        }
    }
}
