// Stand-in for Agora RTC 3.x io.agora.rtc.RtcEngine (the real one loads native libraries): an in-process
// engine; engines joined to one channel see each other, and whoever plays the remote party (a test or
// a run) reaches the engine of a channel through inChannel(...) and fires the remote events on it.
package io.agora.rtc;

import android.content.Context;

import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RtcEngine {
    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();

    private final IRtcEngineEventHandler handler;
    private String channel;
    private int uid;
    private int streams;
    public int clientRole = Constants.CLIENT_ROLE_AUDIENCE;
    public VideoEncoderConfiguration encoderConfiguration;
    public IVideoSource videoSource;
    public final Map<Integer, IVideoSink> remoteRenderers = new HashMap<>();
    public boolean localAudioMuted;
    public String audioMixingFile;
    /** Frames the video source has pushed while joined. */
    public int framesSent;
    private final IVideoFrameConsumer consumer = new IVideoFrameConsumer() {
        public void consumeByteBufferFrame(ByteBuffer buffer, int format, int width, int height, int rotation, long ts) {
            framesSent++;
        }

        public void consumeByteArrayFrame(byte[] data, int format, int width, int height, int rotation, long ts) {
            framesSent++;
        }

        public void consumeTextureFrame(int textureId, int format, int width, int height, int rotation, long ts, float[] matrix) {
            framesSent++;
        }
    };

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    /**
     * Only a null app ID fails here and no native library loads; Agora's create throws when its
     * engine cannot start.
     */
    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (appId == null) throw new IllegalArgumentException("appId");
        return new RtcEngine(handler);
    }

    /** The engine joined to the channel, or null. */
    public static synchronized RtcEngine inChannel(String channel) {
        List<RtcEngine> engines = CHANNELS.get(channel);
        return engines == null || engines.isEmpty() ? null : engines.get(0);
    }

    private static synchronized List<RtcEngine> others(RtcEngine self, String channel) {
        List<RtcEngine> list = new ArrayList<>();
        for (RtcEngine e : CHANNELS.getOrDefault(channel, new ArrayList<>())) if (e != self) list.add(e);
        return list;
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty() || channel != null) return -2;
        channel = channelName;
        uid = optionalUid;
        synchronized (RtcEngine.class) {
            CHANNELS.computeIfAbsent(channelName, k -> new CopyOnWriteArrayList<>()).add(this);
        }
        if (videoSource != null && videoSource.onInitialize(consumer)) videoSource.onStart();
        // The handler runs at once on the calling thread, before joinChannel returns; Agora calls
        // its handlers later on its own thread.
        handler.onJoinChannelSuccess(channelName, optionalUid, 0);
        for (RtcEngine other : others(this, channelName)) {
            other.remoteUserJoined(optionalUid);
            remoteUserJoined(other.uid);
        }
        return 0;
    }

    public int leaveChannel() {
        String left = channel;
        if (left == null) return 0;
        synchronized (RtcEngine.class) {
            CHANNELS.get(left).remove(this);
        }
        channel = null;
        streams = 0;
        if (videoSource != null) videoSource.onStop();
        for (RtcEngine other : others(this, left)) other.remoteUserOffline(uid, 0);
        return 0;
    }

    public int setClientRole(int role) {
        clientRole = role;
        return 0;
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    /**
     * The source starts on join whether or not this was called; Agora sends no video until video
     * is enabled.
     */
    public int enableVideo() {
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        encoderConfiguration = config;
        return 0;
    }

    public int setVideoSource(IVideoSource source) {
        videoSource = source;
        return 0;
    }

    public int setRemoteVideoRenderer(int uid, IVideoSink render) {
        remoteRenderers.put(uid, render);
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localAudioMuted = muted;
        return 0;
    }

    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        // Only the path is kept and nothing is played, unlike Agora, which mixes the file into the
        // stream.
        audioMixingFile = filePath;
        return 0;
    }

    public int stopAudioMixing() {
        audioMixingFile = null;
        return 0;
    }

    public int createDataStream(boolean reliable, boolean ordered) {
        // Stream ids grow without limit here; Agora lets each user create at most five data
        // streams.
        return channel == null ? -1 : ++streams;
    }

    public int sendStreamMessage(int streamId, byte[] message) {
        if (channel == null || streamId <= 0 || streamId > streams) return -1;
        for (RtcEngine other : others(this, channel)) other.remoteStreamMessage(uid, streamId, message);
        return 0;
    }

    public String getChannel() {
        return channel;
    }

    // The remote party's events, as the registered handler receives them.
    public void remoteUserJoined(int remoteUid) {
        handler.onUserJoined(remoteUid, 0);
    }

    public void remoteUserOffline(int remoteUid, int reason) {
        handler.onUserOffline(remoteUid, reason);
    }

    public void remoteVideoStateChanged(int remoteUid, int state) {
        handler.onRemoteVideoStateChanged(remoteUid, state, 0, 0);
    }

    public void remoteAudioStateChanged(int remoteUid, int state) {
        handler.onRemoteAudioStateChanged(remoteUid, state, 0, 0);
    }

    public void remoteStreamMessage(int remoteUid, int streamId, byte[] data) {
        handler.onStreamMessage(remoteUid, streamId, data);
    }
}
