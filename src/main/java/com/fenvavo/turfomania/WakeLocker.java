/*
 * Keeps at most one wake lock in a static field. Each acquire replaces it and release drops it, so
 * every acquire should later be paired with a release.
 */
package com.fenvavo.turfomania;

import android.content.Context;
import android.os.PowerManager;

public abstract class WakeLocker {
 private static PowerManager.WakeLock wakeLock;

 @SuppressWarnings("deprecation")
public static void acquire(Context ctx) {
     // Releasing the previous lock first stops a repeated acquire from leaving an older lock held
     // with nothing referencing it.
     if (wakeLock != null) wakeLock.release();

     PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
     // These flags keep the screen on, turn it on when the lock is acquired, and keep it lit
     // briefly after release.
     wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | 
                                PowerManager.ACQUIRE_CAUSES_WAKEUP |
                                PowerManager.ON_AFTER_RELEASE, "WakeLock");
     wakeLock.acquire();
 }

 public static void release() {
     if (wakeLock != null) wakeLock.release(); 
     wakeLock = null;
 }
}
