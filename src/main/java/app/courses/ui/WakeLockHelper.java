/*
 * Keeps at most one screen-bright wake lock in a static field, releasing any previous lock before
 * acquiring and clearing the field on release.
 */
package app.courses.ui;

import android.content.Context;
import android.os.PowerManager;

public abstract class WakeLockHelper {

    public static PowerManager.WakeLock wakeLock;

    public static void acquireWakeLock(Context context) {
        // Releasing first stops a repeated acquire from leaving an earlier lock held with no
        // reference left to release it.
        if (wakeLock != null) wakeLock.release(); // Release old wake lock

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP |
                PowerManager.ON_AFTER_RELEASE, "WakeLock");
        wakeLock.acquire();
    }

    public static void releaseWakeLock() {
        if (wakeLock != null) wakeLock.release();
        wakeLock = null;
    }

}
