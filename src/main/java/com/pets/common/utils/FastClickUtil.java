package com.pets.common.utils;

import android.os.SystemClock;

/**
 * Debounce timers. Only a click that is let through starts a new window.
 */
public class FastClickUtil {

    public static final long CLICK_WINDOW = 500;
    public static final long CLICK_WINDOW_02 = 1000;
    public static final long CALL_WINDOW = 2000;

    /**
     * Starting one window back lets the first call pass even when elapsedRealtime is still below
     * the window just after boot.
     */
    private static long lastClickTime = -CLICK_WINDOW;
    private static long lastClickTime02 = -CLICK_WINDOW_02;
    private static long lastCallTime = -CALL_WINDOW;

    /**
     * @return true when this click comes too soon after the last one and must be ignored
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // A blocked click does not move the window: with 500 ms, clicks at 0, 400 and 600 pass,
        // are blocked and pass.
        if (now - lastClickTime < CLICK_WINDOW) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * The same as {@link #isFastClick()} on a timer of its own.
     */
    public static synchronized boolean isFastClick02() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime02 < CLICK_WINDOW_02) {
            return true;
        }
        lastClickTime02 = now;
        return false;
    }

    /**
     * @return true when an incoming call may be handled, false inside the window of the last one
     */
    public static synchronized boolean isCall() {
        long now = SystemClock.elapsedRealtime();
        // Unlike the click checks, true here means go ahead.
        if (now - lastCallTime < CALL_WINDOW) {
            return false;
        }
        lastCallTime = now;
        return true;
    }
}
