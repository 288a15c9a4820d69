/*
 * Shows one download-progress notification through a lazily created singleton that holds a single
 * Notification.Builder. initNotify supplies the small icon, which a posted notification needs, so
 * it goes first; startNotify, refreshProgress and then completeNotify or cancelNotify follow. Each
 * of these edits the shared builder and posts or cancels under NOTIFICATION_ID, so each post
 * replaces the last one.
 */
package huawei.wisecamera.foundation.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import huawei.wisecamera.foundation.env.FoundEnvironment;

public class ProgressNotificationManager {

    public static final int NOTIFICATION_ID = 101;
    public static final String CHANNEL_ID = "found_download";

    private static ProgressNotificationManager mInstance = null;

    private NotificationManager mNotificationManager;
    /**
     * Every method edits this builder in place, so values a later call leaves alone, such as the
     * icon, carry over.
     */
    private Notification.Builder mBuilder;

    private ProgressNotificationManager(){
        mNotificationManager = (NotificationManager) FoundEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 a notification shows only through a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not reset it, and low importance
            // posts without sound.
            mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
            mBuilder = new Notification.Builder(FoundEnvironment.getApplication(), CHANNEL_ID);
        } else {
            mBuilder = new Notification.Builder(FoundEnvironment.getApplication());
        }
    }

    public static ProgressNotificationManager instance() {
        if (null == mInstance) {
            synchronized (ProgressNotificationManager.class) {
                // This second check stops two threads that both passed the first one from each
                // building an instance.
                if (null == mInstance) {
                    mInstance = new ProgressNotificationManager();
                }
            }
        }
        return mInstance;
    }

    public void initNotify(int resId, String title, String text) {
        mBuilder.setSmallIcon(resId)
                .setContentTitle(title)
                .setContentText(text);
    }

    public void startNotify() {
        mBuilder.setTicker("开始下载");
        mBuilder.setOngoing(false);
        mBuilder.setProgress(100, 0, false);
        mBuilder.setContentTitle("开始下载");
        mBuilder.setContentText("0%");
        mBuilder.setContentIntent(null);
        mBuilder.setAutoCancel(false);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    /**
     * The bar fills index out of total, while the text prints index with a percent sign: total 100
     * and index 40 show a 40% bar and "40%".
     */
    public void refreshProgress(int total, int index) {
        // An ongoing notification cannot be swiped away while the download runs.
        mBuilder.setOngoing(true);
        mBuilder.setProgress(total, index, false);
        mBuilder.setContentTitle("正在下载");
        mBuilder.setContentText(index + "%");
        mBuilder.setContentIntent(null);
        mBuilder.setAutoCancel(false);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    public void cancelNotify() {
        mBuilder.setOngoing(false);
        // A max of zero removes the bar, which leaves the builder clear for the next download.
        mBuilder.setProgress(0, 0, false);
        mBuilder.setContentIntent(null);
        mNotificationManager.cancel(NOTIFICATION_ID);
    }

    public void completeNotify(String text, PendingIntent intent) {
        mBuilder.setOngoing(false);
        mBuilder.setProgress(0, 0, false);
        mBuilder.setContentTitle("应用更新");
        mBuilder.setContentText(text);
        mBuilder.setContentIntent(intent);
        // Tapping then fires intent, if there is one, and dismisses the notification.
        mBuilder.setAutoCancel(true);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    public void completeNotify(String text) {
        completeNotify(text, null);
    }
}
