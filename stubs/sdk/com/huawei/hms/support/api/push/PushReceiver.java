/*
 * Stand-in for the HMS push receiver (com.huawei.hms.support.api.push.PushReceiver). Push here means
 * broadcasts to the app's receiver: REGISTRATION carries the token (from HMSAgent.Push.getToken),
 * RECEIVE a pass-through message, CLICK a notification event, PUSH_STATE the connection state.
 */
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;

public abstract class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_REGISTRATION = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_RECEIVE = "com.huawei.android.push.intent.RECEIVE";
    public static final String ACTION_CLICK = "com.huawei.android.push.intent.CLICK";
    public static final String ACTION_PUSH_STATE = "com.huawei.intent.action.PUSH_STATE";
    /** byte[] extras: the token, the message body. */
    public static final String EXTRA_TOKEN = "device_token";
    public static final String EXTRA_MSG = "msg_data";
    /** CLICK: the Event name; PUSH_STATE: boolean. */
    public static final String EXTRA_EVENT = "event_type";
    public static final String EXTRA_STATE = "push_state";

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        String action = intent.getAction();
        if (ACTION_REGISTRATION.equals(action)) {
            byte[] token = intent.getByteArrayExtra(EXTRA_TOKEN);
            if (token != null) {
                onToken(context, new String(token, StandardCharsets.UTF_8), extras);
            }
        } else if (ACTION_RECEIVE.equals(action)) {
            byte[] msg = intent.getByteArrayExtra(EXTRA_MSG);
            if (msg != null) {
                onPushMsg(context, msg, extras);
            }
        } else if (ACTION_CLICK.equals(action)) {
            String event = extras.getString(EXTRA_EVENT);
            onEvent(context, event == null ? Event.NOTIFICATION_OPENED : Event.valueOf(event), extras);
        } else if (ACTION_PUSH_STATE.equals(action)) {
            onPushState(context, extras.getBoolean(EXTRA_STATE));
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    /** Default for the Bundle form: hands the message on to the token form. */
    public boolean onPushMsg(Context context, byte[] msg, Bundle extras) {
        byte[] token = extras.getByteArray(EXTRA_TOKEN);
        onPushMsg(context, msg, token == null ? null : new String(token, StandardCharsets.UTF_8));
        return false;
    }

    public void onPushMsg(Context context, byte[] msg, String token) {
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public void onPushState(Context context, boolean pushState) {
    }
}
