// Stand-in for Agora RTC 3.x io.agora.rtc.IRtcEngineEventHandler: the callbacks the app overrides.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {}
    public void onUserJoined(int uid, int elapsed) {}
    public void onUserOffline(int uid, int reason) {}
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {}
    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {}
    public void onLocalVideoStateChanged(int localVideoState, int error) {}
    public void onLocalAudioStateChanged(int state, int error) {}
    public void onStreamMessage(int uid, int streamId, byte[] data) {}
}
