/*
 * Lazily creates one shared helper that holds the application's NotificationManager and posts
 * notifications through it. The instance is built on the first getInstance call, so the
 * application context must already be available then.
 */
package com.dalneno.guessprice.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.dalneno.guessprice.CustomApplication;

public class NotificationHelper {

    private static NotificationHelper instance;
    private Context context;
    private NotificationManager notificationManager;
    public static final int NOTIFICATION_ID = 100;

    public static NotificationHelper getInstance() {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null)
                    instance = new NotificationHelper();
            }
        }
        return instance;
    }


    private NotificationHelper() {
        context = CustomApplication.getAppContext();
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Cancels any notification already shown under this id before posting, so the new one replaces
     * it instead of updating it in place.
     */
    public void showNotification(int id, Notification notification) {
        notificationManager.cancel(id);
        notificationManager.notify(id, notification);
    }

}
