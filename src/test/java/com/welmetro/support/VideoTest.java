/*
 * Screen sharing from "paired" through MessageHandler and VideoSession, on the WebRTC
 * stand-in, with the technician answering over the signalling stand-in.
 */
package com.welmetro.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpCapabilities;
import org.webrtc.RtpParameters;
import org.webrtc.RtpTransceiver;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoEncoder;
import org.webrtc.VideoEncoderFactory;

import session.ActiveState;
import session.CodecOrderComparator;
import session.EndedState;
import session.MessageHandler;
import session.OfferSdpObserver;
import session.StreamSession;
import session.VideoSession;
import start.HostRun;

/**
 * Each test pairs through the signalling server or calls the session classes directly. It then
 * inspects the VideoSession, its peer connection and its data channel.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest extends AppTest {
    /**
     * The sdp carries an escaped CRLF, so the answer reaches the app as "v=0" followed by a real
     * line break.
     */
    private static final String ANSWER = "{\"type\":\"signal\",\"data\":{\"kind\":\"answer\",\"sdp\":\"v=0\\r\\n\"}}";

    /** The next signal of that kind, skipping signals of other kinds. */
    private JSONObject signal(Tech tech, String kind) throws Exception {
        // Each pass takes the next "signal" through expect and drops it if the kind differs. If no
        // matching signal arrives, expect's await fails after ten seconds.
        while (true) {
            JSONObject data = expect(tech, "signal").getJSONObject("data");
            if (data.getString("kind").equals(kind)) {
                return data;
            }
        }
    }

    @Test
    public void pairedStartsSharingAndTheAnswerMakesItActive() throws Exception {
        // pair() waits until StreamSession.videoSession exists, so the ICE servers have already
        // been taken in when the property is cleared in finally.
        System.setProperty("signal.iceServers", "[{\"urls\":[\"turn:localhost:3478\"],\"username\":\"u\",\"credential\":\"c\"}]");
        Tech tech;
        try {
            tech = pair();
        } finally {
            System.clearProperty("signal.iceServers");
        }
        // The candidate is read before the offer, and signal drops any offer it skips. This order
        // therefore expects a host candidate, with sdpMid "0" and index 0, before the offer.
        JSONObject candidate = signal(tech, "candidate");
        assertTrue(candidate.getString("candidate").endsWith("typ host"));
        assertEquals("0", candidate.getString("sdpMid"));
        assertEquals(0, candidate.getInt("sdpMLineIndex"));
        String sdp = signal(tech, "offer").getString("sdp");
        // The offer must carry a send-only video section listing VP8 before VP9, followed by an
        // application section for the data channel.
        assertTrue(sdp, sdp.matches("(?s).*m=video.*a=sendonly.*VP8/90000.*VP9/90000.*m=application.*"));

        VideoSession video = StreamSession.videoSession;
        // The configured credential ends up in the server's password field.
        PeerConnection.IceServer server = (PeerConnection.IceServer) video.iceServers.get(0);
        assertEquals(Arrays.asList("turn:localhost:3478"), server.urls);
        assertEquals("c", server.password);
        // The capture is 960 wide at 30 fps, and its height only has to be even, since it is not
        // fixed here.
        assertEquals(960, video.capturer.width);
        assertEquals(0, video.capturer.height % 2);
        assertEquals(30, video.capturer.framerate);
        // The first transceiver must be send-only, keep resolution when degrading, and cap its
        // first encoding at 2,500,000 bps and 30 fps.
        RtpTransceiver transceiver = video.connection.transceivers.get(0);
        assertEquals(RtpTransceiver.RtpTransceiverDirection.SEND_ONLY, transceiver.direction);
        RtpParameters parameters = transceiver.getSender().getParameters();
        assertEquals(RtpParameters.DegradationPreference.MAINTAIN_RESOLUTION, parameters.degradationPreference);
        assertEquals(Integer.valueOf(2_500_000), parameters.encodings.get(0).maxBitrateBps);
        assertEquals(Integer.valueOf(30), parameters.encodings.get(0).maxFramerate);
        // The data channel is labelled "control" and is ordered, so control messages keep their
        // order.
        assertEquals("control", video.dataChannel.label);
        assertTrue(video.dataChannel.ordered);

        // The technician sends a relay candidate and then the answer. The await labelled "relayed"
        // then waits for ActiveState(true), after the plain active state has been shown.
        tech.send("{\"type\":\"signal\",\"data\":{\"kind\":\"candidate\",\"candidate\":\"candidate:2 1 udp 1 127.0.0.1 3478 typ relay\",\"sdpMid\":\"0\",\"sdpMLineIndex\":0}}");
        tech.send(ANSWER);
        await("active", () -> StreamSession.state instanceof ActiveState);
        assertEquals(text(R.string.status_active), activity.statusView.getText().toString());
        assertEquals(text(R.string.hint_active), activity.hintView.getText().toString());
        await("relayed", () -> StreamSession.state.equals(new ActiveState(true)));
        // With no accessibility service connected, the only message on the data channel is control
        // disabled.
        assertEquals(Arrays.asList("{\"type\":\"control\",\"enabled\":false}"), video.dataChannel.sent);
    }

    @Test
    public void aLostConnectionIsRetriedWithANewOfferAndAFailedOneEnds() throws Exception {
        Tech tech = pair();
        signal(tech, "offer");
        VideoSession video = StreamSession.videoSession;
        // DISCONNECTED is reported straight to the observer. After one step, idleFor moves the
        // main looper's clock five seconds ahead so delayed work posted there can run, and a new
        // offer with a=ice-ufrag:gen1 must follow.
        video.observer.onConnectionChange(PeerConnection.PeerConnectionState.DISCONNECTED);
        HostRun.step(activity, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(signal(tech, "offer").getString("sdp").contains("a=ice-ufrag:gen1"));

        // FAILED ends the session with ended_connection. The video session must then be stopped,
        // its capturer idle, its peer connection closed and StreamSession.videoSession cleared.
        video.observer.onConnectionChange(PeerConnection.PeerConnectionState.FAILED);
        await("ended", () -> StreamSession.state instanceof EndedState);
        assertEquals(new EndedState(R.string.ended_connection), StreamSession.state);
        assertTrue(video.stopped);
        assertFalse(video.capturer.capturing);
        assertEquals(PeerConnection.PeerConnectionState.CLOSED, video.connection.connectionState());
        assertNull(StreamSession.videoSession);
    }

    @Test
    public void aFailedOfferTheEndOfCaptureOrNoConsentEndTheSession() throws Exception {
        pair();
        // A failure to create the offer ends with ended_video_failed.
        new OfferSdpObserver(StreamSession.videoSession.connection, StreamSession.videoSession).onCreateFailure("no codecs");
        await("ended", () -> StreamSession.state instanceof EndedState);
        assertEquals(new EndedState(R.string.ended_video_failed), StreamSession.state);

        pair();
        // The media projection's onStop ends the session as ended by you.
        StreamSession.videoSession.capturer.mediaProjectionCallback.onStop();
        await("ended", () -> StreamSession.state instanceof EndedState);
        assertEquals(new EndedState(R.string.ended_by_you), StreamSession.state);

        // Only launch and wait here, so no consent was given and no projection intent exists. An
        // answer and then "paired", handed straight to a MessageHandler, must end with
        // ended_video_failed.
        launchAndWaitForCode();
        MessageHandler handler = new MessageHandler(1, StreamSession.instance, "onMessage", "");
        handler.onMessage(new JSONObject(Map.of("type", "signal", "data", Map.of("kind", "answer", "sdp", "v=0"))));
        handler.onMessage(new JSONObject(Map.of("type", "paired")));
        assertEquals(new EndedState(R.string.ended_video_failed), StreamSession.state);
    }

    @Test
    public void iceServersNeedUrlsAndKeepTheirCredentials() throws Exception {
        // Five entries: a full server, urls given as a single string, empty urls, no urls, and a
        // bare number. Only the first two may be kept.
        JSONArray servers = new JSONArray("[{\"urls\":[\"stun:a\",\"turn:b\"],\"username\":\"u\",\"credential\":\"c\"},"
                + "{\"urls\":\"stun:c\"},{\"urls\":\"\"},{\"username\":\"x\"},5]");
        VideoSession video = new VideoSession(RuntimeEnvironment.getApplication(), new Intent(), servers, StreamSession.lock);
        assertEquals(2, video.iceServers.size());
        PeerConnection.IceServer first = (PeerConnection.IceServer) video.iceServers.get(0);
        assertEquals(Arrays.asList("stun:a", "turn:b"), first.urls);
        assertEquals("u", first.username);
        assertEquals("c", first.password);
        // A urls value given as a string becomes a one-element list.
        assertEquals(Arrays.asList("stun:c"), ((PeerConnection.IceServer) video.iceServers.get(1)).urls);
    }

    @Test
    public void aHardwareAvcEncoderThatStartsLeadsTheOfferAndWidensTheCapture() throws Exception {
        // A software AVC encoder is added first and a hardware one second. The offer must then
        // lead with H264 on payload 96 in packetization mode 1 ahead of VP8 and VP9, and the
        // capture widens from 960 to 1280.
        ShadowMediaCodecList.addCodec(avcEncoder("c2.android.avc.encoder", false));
        ShadowMediaCodecList.addCodec(avcEncoder("c2.vendor.avc.encoder", true));
        Tech tech = pair();
        String sdp = signal(tech, "offer").getString("sdp");
        assertTrue(sdp, sdp.matches("(?s).*a=rtpmap:96 H264/90000.*packetization-mode=1.*VP8/90000.*VP9/90000.*"));
        assertEquals(1280, StreamSession.videoSession.captureWidth);
        assertEquals(1280, StreamSession.videoSession.capturer.width);
    }

    @Test
    public void codecsRankH264InPacketizationModeOneFirstThenH264ThenVp8() throws Exception {
        List<VideoCodecInfo> codecs = new ArrayList<>();
        // A suffix after "/" becomes the packetization-mode parameter through substring(5), then
        // is cut from the name. For example, "H264/1" yields name "H264" with mode "1", while
        // "VP9" gets no parameter.
        for (String name : new String[] {"VP9", "H264/0", "VP8", "AV1", "H264/1"}) {
            Map<String, String> params = new HashMap<>();
            if (name.startsWith("H264")) {
                params.put("packetization-mode", name.substring(5));
            }
            codecs.add(new VideoCodecInfo(name.split("/")[0], params, new ArrayList<>()));
        }
        // The factory has to be initialised before the builder is used. The codecs sorted below
        // come from its sender capabilities for video, not from the list above directly.
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(RuntimeEnvironment.getApplication()).createInitializationOptions());
        List<RtpCapabilities.CodecCapability> capabilities = new ArrayList<>(PeerConnectionFactory.builder().setVideoEncoderFactory(new VideoEncoderFactory() {
            @Override
            public VideoEncoder createEncoder(VideoCodecInfo info) {
                return null;
            }

            @Override
            public VideoCodecInfo[] getSupportedCodecs() {
                return codecs.toArray(new VideoCodecInfo[0]);
            }
        }).createPeerConnectionFactory().getRtpSenderCapabilities(org.webrtc.MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO).codecs);
        capabilities.sort(new CodecOrderComparator());
        List<String> ranked = new ArrayList<>();
        for (RtpCapabilities.CodecCapability codec : capabilities) {
            // Each ranked entry is the name joined to its mode, if any, so H264 in mode 1 reads
            // "H2641". The expected order puts mode 1 first, then mode 0, VP8, VP9 and AV1.
            ranked.add(codec.name + codec.parameters.getOrDefault("packetization-mode", ""));
        }
        assertEquals(Arrays.asList("H2641", "H2640", "VP8", "VP9", "AV1"), ranked);
    }

    /**
     * Builds an AVC encoder reporting 1280x720 with a semi-planar YUV 4:2:0 colour format. The
     * hardware flag sets accelerated and its opposite as software-only.
     */
    private static MediaCodecInfo avcEncoder(String name, boolean hardware) {
        return MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(true).setIsHardwareAccelerated(hardware).setIsSoftwareOnly(!hardware)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720)).setIsEncoder(true)
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar}).build())
                .build();
    }
}
