/*
 * Checks that RTC events reach the handler set on a CaWorkerThread and stop once it is cleared. It
 * also checks that two stream messages sent through CaAgoraHelper arrive in order at a second
 * worker in the same channel. Both tests compare the recorded event strings with an exact list.
 */
package com.mitara.pro_constellation.cabase;

import static org.junit.Assert.assertEquals;

import com.mitara.pro_constellation.cahelper.CaAgoraHelper;
import com.mitara.pro_constellation.camodel.CaCallMsgModel;

import io.agora.rtc.RtcEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CaWorkerThreadTest {
    private final List<String> seen = new ArrayList<>();
    /**
     * Records joins, peers, going offline, remote video state and stream messages as text; audio
     * and local state changes are ignored, so they never appear in the lists.
     */
    private final CaRtcEngineEventHandler screen = new CaRtcEngineEventHandler() {
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) { seen.add("joined " + channel + " " + uid); }
        public void onUserJoined(int uid, int elapsed) { seen.add("peer " + uid); }
        public void onUserOffline(int uid, int reason) { seen.add("offline " + uid); }
        public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) { seen.add("video " + uid + " " + state); }
        public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {}
        public void onLocalVideoStateChanged(int localVideoState, int error) {}
        public void onLocalAudioStateChanged(int state, int error) {}
        public void onStreamMessage(int uid, int streamId, byte[] data) { seen.add("msg " + uid + " " + new String(data)); }
    };

    @Test
    public void calleeEventsReachTheRegisteredScreenUntilItLeaves() {
        CaWorkerThread worker = new CaWorkerThread(RuntimeEnvironment.getApplication());
        worker.getEngineEventHandler().setRtcEventHandler(screen);
        worker.joinChannel("order-1", 7);
        // RtcEngine.inChannel acts as another party in the channel, through which the test makes
        // uid 9 join, change its video state and send bytes.
        RtcEngine peer = RtcEngine.inChannel("order-1");
        peer.remoteUserJoined(9);
        peer.remoteVideoStateChanged(9, 2);
        peer.remoteStreamMessage(9, 1, "{\"a\":0,\"d\":\"hi\"}".getBytes());

        // The handler is cleared before leaving, so the later offline event for 9 is not recorded
        // and the list ends with the message.
        worker.getEngineEventHandler().setRtcEventHandler(null);
        worker.leaveChannel();
        peer.remoteUserOffline(9, 0);
        assertEquals(Arrays.asList("joined order-1 7", "peer 9", "video 9 2", "msg 9 {\"a\":0,\"d\":\"hi\"}"), seen);
    }

    @Test
    public void textSentInACallReachesTheOtherPartyOnOneDataStream() {
        CaWorkerThread me = new CaWorkerThread(RuntimeEnvironment.getApplication());
        CaWorkerThread other = new CaWorkerThread(RuntimeEnvironment.getApplication());
        other.getEngineEventHandler().setRtcEventHandler(screen);
        other.joinChannel("order-2", 9);
        me.joinChannel("order-2", 7);
        CaCallMsgModel model = new CaCallMsgModel();
        model.setA(0);
        model.setD("hello");
        // The helper is one shared instance; restStreamId is called on it before the two sends
        // from me's engine.
        CaAgoraHelper.Companion.getInstance().restStreamId();
        CaAgoraHelper.Companion.getInstance().sendStreamMessage(me.getRtcEngine(), model);
        CaAgoraHelper.Companion.getInstance().sendStreamMessage(me.getRtcEngine(), model);
        me.leaveChannel();
        other.leaveChannel();
        // Seen from other: its own join, me joining as 7, both messages as the same JSON text,
        // then 7 going offline when me leaves; other leaving adds nothing.
        assertEquals(Arrays.asList("joined order-2 9", "peer 7", "msg 7 {\"a\":0,\"d\":\"hello\"}",
                "msg 7 {\"a\":0,\"d\":\"hello\"}", "offline 7"), seen);
    }
}
