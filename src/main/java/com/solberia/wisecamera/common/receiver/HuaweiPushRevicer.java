/*
 * Handles push SDK callbacks. It keeps the registration token, and whether it changed, in shared
 * preferences. Known pass-through messages become preference flags plus EventBus posts, other
 * messages go to a dispatcher, and a tapped notification is cleared.
 */
package com.solberia.wisecamera.common.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.solberia.wisecamera.common.HuaweiPushMessageManager;
import com.solberia.wisecamera.messasge.bean.PushEvent;
import com.solberia.wisecamera.util.SPUtils;
import com.google.gson.Gson;
import com.huawei.hms.support.api.push.PushReceiver;

import org.greenrobot.eventbus.EventBus;

public class HuaweiPushRevicer extends PushReceiver {
    public static final String TAG = "HuaweiPushRevicer";

    @Override
    public void onPushState(Context context, boolean state) {
        Log.e(TAG, "收到PushState,内容为:" + state);
    }
    @Override
    public void onPushMsg(Context context, byte[] msg, String token) {
        super.onPushMsg(context, msg, token);
        Log.e(TAG, "");
    }

    @Override
    public void onToken(Context context, String token, Bundle b) {
        Log.i("ni", "extras" + b);
        Log.i(TAG, "收到Token");

        // 判断是否有变化
        String oldToken = (String) SPUtils.get(context, "token", "");
        if (!TextUtils.isEmpty(oldToken)) {// 本地已经保存了 token
            if (oldToken.equals(token)) {// 不需要更新token
                SPUtils.put(context, "isTokenChange", false);
            } else {
                SPUtils.put(context, "token", token);
                SPUtils.put(context, "isTokenChange", true);
            }
        } else {// 本地没有token
            SPUtils.put(context, "token", token);
            SPUtils.put(context, "isTokenChange", true);
        }
    }


    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle extras) {
        // Every path returns false, and the outer catch stops decoding and dispatch errors from
        // escaping into the SDK.
        try {
            String content = new String(msg, "UTF-8");
            Log.i(TAG, "收到PUSH透传消息,消息内容为:" + content);
            // Known message types are only broadcast; anything else goes to the dispatcher
            try {
                Gson gson = new Gson();
                PushEvent pushEvent = gson.fromJson(content, PushEvent.class);
                // Types 1 and 3 both set messageComing, 2 sets flowerMoney and -1 sets
                // updateMessage, and each posts the parsed event. Parse errors are only logged
                // and, like an unknown type, reach dispatch below.
                switch (pushEvent.getType()) {
                    case 1:
                        SPUtils.put(context, "messageComing", true);
                        EventBus.getDefault().post(pushEvent);
                        return false;
                    case 2:
                        SPUtils.put(context, "flowerMoney", true);
                        EventBus.getDefault().post(pushEvent);
                        return false;
                    case -1:
                        SPUtils.put(context, "updateMessage", true);
                        EventBus.getDefault().post(pushEvent);
                        return false;
                    case 3:
                        SPUtils.put(context, "messageComing", true);
                        EventBus.getDefault().post(pushEvent);
                        return false;
                    default:
                        break;
                }
            } catch (Exception e) {
                Log.d("debug", e.getMessage());
            }

            HuaweiPushMessageManager.dispatch(content, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        // For an opened notification or a button tap, the notification with the id in pushNotifyId
        // is cancelled. 0, the default when that key is absent, cancels nothing.
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            int notifyId = extras.getInt("pushNotifyId", 0);
            Log.e(TAG, "收到通知栏消息点击事件,notifyId:" + notifyId);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.cancel(notifyId);
                }
            }
        }
        // pushMsg is read and logged for every event type, not just clicks, before the superclass
        // gets the event.
        String message = extras.getString("pushMsg");
        Log.i(TAG, "收到通知栏消息点击事件,message:" + message);
        super.onEvent(context, event, extras);
    }
}
