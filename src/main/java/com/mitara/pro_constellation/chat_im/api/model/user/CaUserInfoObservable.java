/*
 * Relays user-info change notices to registered observers on the main thread; registering and
 * posting lock the instance, but the posted loop later reads the observer list without that lock.
 */
package com.mitara.pro_constellation.chat_im.api.model.user;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * 对应用通知用户基本信息已更新的机制
 */
public class CaUserInfoObservable {
    public List<CaUserInfoObserver> observers = new ArrayList<>();
    public Handler uiHandler;

    public CaUserInfoObservable(Context context) {
        // Bound to the main looper, so observers are called on the UI thread.
        uiHandler = new Handler(context.getMainLooper());
    }

    public synchronized void notifyUserInfoChanged(final List<String> accounts) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CaUserInfoObserver observer : observers) {
                    observer.onUserInfoChanged(accounts);
                }
            }
        });
    }

    public synchronized void registerObserver(CaUserInfoObserver observer, boolean register) {
        // Null observers are ignored; a duplicate registration is notified twice.
        if (observer == null) {
            return;
        }

        if (register) {
            observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }
}
