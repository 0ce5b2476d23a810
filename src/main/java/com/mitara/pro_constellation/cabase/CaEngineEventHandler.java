/*
 * Forwards the RTC engine's callbacks to whichever call screen is registered at the moment.
 * setRtcEventHandler swaps the target, and passing null detaches it. Each override reads the field
 * once and calls through only when it is non-null.
 */
package com.mitara.pro_constellation.cabase;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * The one handler given to the engine; it hands each callback to the call screen registered last,
 * and drops it while none is.
 */
public class CaEngineEventHandler extends IRtcEngineEventHandler {
    /**
     * Volatile because it is set from screen code and read on the engine's callback thread, so
     * each write is seen by the next callback.
     */
    private volatile CaRtcEngineEventHandler mRtcEventHandler;

    public void setRtcEventHandler(CaRtcEngineEventHandler handler) {
        mRtcEventHandler = handler;
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        // Read into a local only once, so a screen clearing the handler between the null check and
        // the call cannot cause a NullPointerException; every callback below uses the same
        // pattern.
        CaRtcEngineEventHandler h = mRtcEventHandler;
        if (h != null) h.onJoinChannelSuccess(channel, uid, elapsed);
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        CaRtcEngineEventHandler h = mRtcEventHandler;
        if (h != null) h.onUserJoined(uid, elapsed);
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        CaRtcEngineEventHandler h = mRtcEventHandler;
        if (h != null) h.onUserOffline(uid, reason);
    }

    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
        CaRtcEngineEventHandler h = mRtcEventHandler;
        if (h != null) h.onRemoteVideoStateChanged(uid, state, reason, elapsed);
    }

    @Override
    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
        CaRtcEngineEventHandler h = mRtcEventHandler;
        if (h != null) h.onRemoteAudioStateChanged(uid, state, reason, elapsed);
    }

    @Override
    public void onLocalVideoStateChanged(int localVideoState, int error) {
        CaRtcEngineEventHandler h = mRtcEventHandler;
        if (h != null) h.onLocalVideoStateChanged(localVideoState, error);
    }

    @Override
    public void onLocalAudioStateChanged(int state, int error) {
        CaRtcEngineEventHandler h = mRtcEventHandler;
        if (h != null) h.onLocalAudioStateChanged(state, error);
    }

    @Override
    public void onStreamMessage(int uid, int streamId, byte[] data) {
        CaRtcEngineEventHandler h = mRtcEventHandler;
        if (h != null) h.onStreamMessage(uid, streamId, data);
    }
}
