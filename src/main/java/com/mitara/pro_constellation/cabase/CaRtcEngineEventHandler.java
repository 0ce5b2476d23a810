package com.mitara.pro_constellation.cabase;

/**
 * The Agora callbacks a call screen receives while it is registered on {@link CaEngineEventHandler}.
 */
public interface CaRtcEngineEventHandler {
    /**
     * Calls arrive on the engine's own thread, so view updates have to be posted to the main
     * thread.
     */
    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onUserJoined(int uid, int elapsed);

    void onUserOffline(int uid, int reason);

    void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed);

    void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed);

    void onLocalVideoStateChanged(int localVideoState, int error);

    void onLocalAudioStateChanged(int state, int error);

    void onStreamMessage(int uid, int streamId, byte[] data);
}
