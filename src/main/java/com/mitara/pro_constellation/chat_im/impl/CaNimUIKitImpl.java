package com.mitara.pro_constellation.chat_im.impl;

import com.mitara.pro_constellation.chat_im.api.model.main.CustomPushContentProvider;
import com.mitara.pro_constellation.chat_im.api.model.main.OnlineStateChangeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * UIKit settings: no custom push texts, no read receipts and no online-state subscription, so
 * their hooks stay unused.
 */
public class CaNimUIKitImpl {
    private static final Options options = new Options();
    private static final OnlineStateChangeObservable onlineStateChangeObservable = new OnlineStateChangeObservable();

    public static CustomPushContentProvider getCustomPushContentProvider() {
        return null;
    }

    public static Options getOptions() {
        return options;
    }

    public static boolean enableOnlineState() {
        return false;
    }

    public static OnlineStateChangeObservable getOnlineStateChangeObservable() {
        return onlineStateChangeObservable;
    }

    public static class Options {
        public boolean shouldHandleReceipt = false;
    }

    public static class OnlineStateChangeObservable {
        private final List<OnlineStateChangeObserver> observers = new ArrayList<>();

        public synchronized void registerOnlineStateChangeListeners(OnlineStateChangeObserver observer, boolean register) {
            observers.remove(observer);
            if (register) {
                observers.add(observer);
            }
        }
    }
}
