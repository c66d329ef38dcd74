/*
 * Cancels every notification this app has posted, through the system NotificationManager.
 */
package app.notification.util;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationCanceller {
    public static void cancelAllNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
