/*
 * Wraps the single RTC engine. Every method goes through getRtcEngine, which creates the engine on
 * first need with this class's event handler and sets it up for live broadcasting with video.
 * Screens set their video source, client role and encoder settings through it, and join or leave
 * channels.
 */
package com.mitara.pro_constellation.cabase;

import android.content.Context;

import com.mitara.pro_constellation.framework.agora.sources.AgoraIVideoSource;

import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoEncoderConfiguration;

/**
 * Owns the one Agora engine of the app and the handler it reports to; the engine is made on first use.
 */
public class CaWorkerThread {
    private static final String APP_ID = "YOUR_AGORA_APP_ID";

    private final Context mContext;
    private final CaEngineEventHandler mEngineEventHandler = new CaEngineEventHandler();
    private RtcEngine mRtcEngine;
    private AgoraIVideoSource mVideoSource;

    public CaWorkerThread(Context context) {
        // Only the application context is kept, so the long-lived engine holds on to no Activity.
        mContext = context.getApplicationContext();
    }

    public CaEngineEventHandler getEngineEventHandler() {
        return mEngineEventHandler;
    }

    /**
     * Synchronized so that two first callers on different threads still create just one engine.
     */
    public synchronized RtcEngine getRtcEngine() {
        if (mRtcEngine == null) {
            try {
                mRtcEngine = RtcEngine.create(mContext, APP_ID, mEngineEventHandler);
            } catch (Exception e) {
                // If creation throws, mRtcEngine stays null and the next call tries again.
                throw new IllegalStateException("Agora engine could not start", e);
            }
            mRtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            mRtcEngine.enableVideo();
        }
        return mRtcEngine;
    }

    public AgoraIVideoSource getVideoSource() {
        return mVideoSource;
    }

    public void setVideoSource(AgoraIVideoSource videoSource) {
        mVideoSource = videoSource;
        getRtcEngine().setVideoSource(videoSource);
    }

    public void configEngine(int cRole, VideoEncoderConfiguration configuration) {
        RtcEngine engine = getRtcEngine();
        engine.setClientRole(cRole);
        engine.setVideoEncoderConfiguration(configuration);
    }

    public void setClientRole(int cRole) {
        getRtcEngine().setClientRole(cRole);
    }

    public void joinChannel(String channel, int uid) {
        // Joins with no token and empty optional info; a uid of 0 lets the engine assign one.
        getRtcEngine().joinChannel(null, channel, "", uid);
    }

    public void leaveChannel() {
        // Does not create an engine just to leave a channel.
        if (mRtcEngine != null) mRtcEngine.leaveChannel();
    }
}
