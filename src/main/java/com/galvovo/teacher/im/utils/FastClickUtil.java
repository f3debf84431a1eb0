/*
 * Keeps the time of the last allowed click in one static field that every caller shares.
 */
package com.galvovo.teacher.im.utils;

import android.os.SystemClock;

/**
 * True when a click may go ahead: not within half a second of the last one that did.
 */
public class FastClickUtil {
    private static final long MIN_DELAY = 500;
    /**
     * Starts at -MIN_DELAY so the very first call passes even at uptime 0. Example: calls at 1000,
     * 1300 and 1500 ms return true, false and true.
     */
    private static long lastClickTime = -MIN_DELAY;

    public static boolean isFastClick() {
        long now = SystemClock.uptimeMillis();
        if (now - lastClickTime >= MIN_DELAY) {
            lastClickTime = now;
            return true;
        }
        return false;
    }
}
