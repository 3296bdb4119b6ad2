/*
 * Static helpers for the fallback notification channel: one looks it up by its fixed id, and one
 * builds it with default importance under the given name. A built channel still has to be
 * registered with createNotificationChannel. A third helper marks a view as important for
 * autofill.
 */
package app.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.view.View;

public abstract class NotificationChannelHelper {
    public static NotificationChannel getFallbackChannel(NotificationManager notificationManager) {
        // Returns null if no channel with this id has been created yet.
        return notificationManager.getNotificationChannel("fcm_fallback_notification_channel");
    }

    public static NotificationChannel createFallbackChannel(String appName) {
        return new NotificationChannel("fcm_fallback_notification_channel", appName, NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static void enableAutofill(View view) {
        view.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
    }
}
