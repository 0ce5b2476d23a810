// Stand-in for the FaceUnity demo module's ThreadHelper: one background worker thread and the main thread.
package com.faceunity.nama.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class ThreadHelper {
    private static ThreadHelper instance;
    private final Handler workHandler;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    private ThreadHelper() {
        HandlerThread thread = new HandlerThread("ThreadHelper");
        thread.start();
        workHandler = new Handler(thread.getLooper());
    }

    public static synchronized ThreadHelper getInstance() {
        if (instance == null) {
            instance = new ThreadHelper();
        }
        return instance;
    }

    public void execute(Runnable r) {
        workHandler.post(r);
    }

    public void removeWorkCallbacks(Runnable r) {
        workHandler.removeCallbacks(r);
    }

    public void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            uiHandler.post(r);
        }
    }

    public void removeUiAllTasks() {
        uiHandler.removeCallbacksAndMessages(null);
    }
}
