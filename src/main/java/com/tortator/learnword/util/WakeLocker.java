/*
 * Keeps at most one screen wake lock in a static field. acquire releases any held lock before
 * creating one that wakes the screen and keeps it lit briefly after release; release frees the
 * lock and drops the reference.
 */
package com.tortator.learnword.util;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holds one static wake lock that turns the screen on for the random test.
 */
public abstract class WakeLocker {
    private static PowerManager.WakeLock wakeLock;

    @SuppressWarnings("deprecation")
    public static void acquire(Context context) {
        release();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "learnword:WakeLock");
        wakeLock.acquire();
    }

    public static void release() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
    }
}
