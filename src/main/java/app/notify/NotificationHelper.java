/*
 * Wraps a Context together with the system NotificationManager, which the constructor looks up
 * once from that Context. from() is a plain factory that builds a new instance on every call, and
 * areNotificationsEnabled() asks that manager whether the app may post notifications.
 */
package app.notify;

import android.app.NotificationManager;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public final class NotificationHelper {

    public final Context context;

    public final NotificationManager notificationManager;
    public final static Object sNotifyLock = new Object();
    public static Set sActiveTags = new HashSet<>();
    public final static Object sChannelLock = new Object();

    public static NotificationHelper from(Context context) {
        return new NotificationHelper(context);
    }

    public NotificationHelper(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public boolean areNotificationsEnabled() {
        return notificationManager.areNotificationsEnabled();
    }
}
