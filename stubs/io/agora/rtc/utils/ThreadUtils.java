// Stand-in for Agora RTC 3.x io.agora.rtc.utils.ThreadUtils.
package io.agora.rtc.utils;

import android.os.Looper;

public class ThreadUtils {
    public static void checkIsOnMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) throw new IllegalStateException("Not on main thread!");
    }
}
