/*
 * Builds and runs one WebRTC screen-sharing session. The constructor parses the ICE server list,
 * initialises the WebRTC library once per process and creates a peer-connection factory whose
 * encoder factory is sized from the display. startSharing then creates the peer connection and
 * starts screen capture. It adds a send-only video track with ranked codecs and capped bitrate,
 * opens an ordered control data channel and finally creates the offer. RtcObserver,
 * OfferSdpObserver and ProjectionCallback post their tasks to the main-looper handler created
 * here, so those tasks run on the main thread. sendJson is the outgoing path for control messages.
 */
package session;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.welmetro.support.R;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.NoSuchElementException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.DataChannel;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.EglBase;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpCapabilities;
import org.webrtc.RtpParameters;
import org.webrtc.RtpSender;
import org.webrtc.RtpTransceiver;
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.WelmetroVideoEncoderFactory;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

import rtc.SimpleSdpObserver;

public final class VideoSession {
    /**
     * Process-wide flag, so PeerConnectionFactory.initialize runs only for the first session
     * constructed.
     */
    public static boolean initialized;
    public PeerConnection connection;
    public DataChannel dataChannel;
    public final ChannelOpenTask retryTask;
    public final SimpleSdpObserver events;
    public final Context context;
    public double scale;
    /**
     * Read by the stats poller; once this is true, the 5-second poll stops rescheduling itself.
     */
    public boolean stopped;
    /**
     * Set to 960 when no hardware H.264 encoder name is found and to 1280 otherwise; passed to
     * DisplaySizes.scaledDisplaySize when capture starts.
     */
    public final int captureWidth;
    /**
     * Bound to the main looper; every task the observers post runs on it.
     */
    public final Handler handler;
    public final PeerConnectionFactory factory;
    public final RtcObserver observer;
    public final Intent projectionData;
    public ScreenCapturerAndroid capturer;
    public SurfaceTextureHelper surfaceHelper;
    public VideoSource videoSource;
    public VideoTrack videoTrack;
    public final SessionRunnable statsTask;
    public boolean paused;
    public long startTime;
    public long lastStatsTime;
    public final EglBase eglBase;
    /**
     * IceServer entries built from the JSON array; entries without any URL are left out.
     */
    public final ArrayList iceServers;

    public VideoSession(Context context, Intent intent, JSONArray iceServersJson, SimpleSdpObserver sessionEvents) throws JSONException {
        app.util.Checks.checkParameterNotNull(context, "context");
        app.util.Checks.checkParameterNotNull(intent, "projectionData");
        app.util.Checks.checkParameterNotNull(sessionEvents, "events");
        this.context = context;
        this.projectionData = intent;
        this.events = sessionEvents;
        this.handler = new Handler(Looper.getMainLooper());
        this.eglBase = EglBase.create();
        ArrayList arrayList = new ArrayList();
        int length = iceServersJson.length();
        for (int i = 0; i < length; i++) {
            JSONObject optJSONObject = iceServersJson.optJSONObject(i);
            // Entries that are not JSON objects are skipped silently instead of failing the
            // session.
            if (optJSONObject != null) {
                JSONArray optJSONArray = optJSONObject.optJSONArray("urls");
                List urls;
                // urls may be a JSON array, with each element read through getString, or a single
                // string.
                if (optJSONArray != null) {
                    ranges.IntRange range = new ranges.IntRange(0, optJSONArray.length() - 1, 1);
                    ArrayList urlList = new ArrayList(optJSONArray.length());
                    ranges.IntProgressionIterator progressionIterator = range.iterator();
                    // Steps through the index range by hand
                    while (progressionIterator.hasNext) {
                        int index = progressionIterator.next;
                        if (index == progressionIterator.finalElement) {
                            if (!progressionIterator.hasNext) {
                                throw new NoSuchElementException();
                            }
                            progressionIterator.hasNext = false;
                        } else {
                            progressionIterator.next = progressionIterator.step + index;
                        }
                        urlList.add(optJSONArray.getString(index));
                    }
                    urls = urlList;
                } else {
                    String optString = optJSONObject.optString("urls");
                    app.util.Checks.checkNotNull(optString);
                    // An empty urls string is treated the same as a missing one.
                    if (optString.length() <= 0) {
                        optString = null;
                    }
                    urls = optString != null ? List.of(optString) : List.of();
                }
                // A server is added only when it has at least one URL. Username and credential are
                // optional and copied only when present.
                if (!urls.isEmpty()) {
                    PeerConnection.IceServer.Builder builder = PeerConnection.IceServer.builder(urls);
                    if (optJSONObject.has("username")) {
                        builder.setUsername(optJSONObject.getString("username"));
                    }
                    if (optJSONObject.has("credential")) {
                        builder.setPassword(optJSONObject.getString("credential"));
                    }
                    arrayList.add(builder.createIceServer());
                }
            }
        }
        this.iceServers = arrayList;
        this.retryTask = new ChannelOpenTask(this, 0);
        if (!initialized) {
            PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(context.getApplicationContext()).createInitializationOptions());
            initialized = true;
        }
        // The encoder factory is sized from the display scaled against 1280, regardless of the
        // capture width chosen below.
        app.core.Pair scaledDisplaySize = DisplaySizes.scaledDisplaySize(context, 1280);
        int width = ((Number) scaledDisplaySize.first).intValue();
        int height = ((Number) scaledDisplaySize.second).intValue();
        WelmetroVideoEncoderFactory welmetroVideoEncoderFactory = new WelmetroVideoEncoderFactory(this.eglBase.getEglBaseContext(), width, height);
        String encoderName = welmetroVideoEncoderFactory.extraH264EncoderName();
        Log.i("ScreenShareRtc", "Hardware H.264: " + (encoderName == null ? "none" : encoderName));
        // Example: when extraH264EncoderName returns a name, capture width is 1280; when it
        // returns null (logged as "none"), capture width is 960.
        this.captureWidth = encoderName == null ? 960 : 1280;
        this.factory = PeerConnectionFactory.builder().setVideoEncoderFactory(welmetroVideoEncoderFactory).setVideoDecoderFactory(new DefaultVideoDecoderFactory(this.eglBase.getEglBaseContext())).createPeerConnectionFactory();
        this.observer = new RtcObserver(this);
        this.statsTask = new SessionRunnable(0, this);
    }

    public final void sendJson(JSONObject obj) {
        // Messages are dropped without any error while there is no channel or it is not OPEN, so
        // callers get no delivery signal.
        DataChannel dataChannel = this.dataChannel;
        if (dataChannel != null) {
            if (dataChannel.state() == DataChannel.State.OPEN) {
                String str = obj.toString();
                app.util.Checks.checkExpressionNotNull(str, "toString(...)");
                Charset charset = app.text.TextCharsets.UTF_8;
                byte[] bytes = str.getBytes(charset);
                app.util.Checks.checkExpressionNotNull(bytes, "getBytes(...)");
                // The flag false marks the buffer as text, so the peer receives the JSON as a
                // string message and not as binary.
                dataChannel.send(new DataChannel.Buffer(ByteBuffer.wrap(bytes), false));
            }
        }
    }

    public final void startSharing() {
        // Unified Plan is required for the addTransceiver and setCodecPreferences calls below.
        // Max-bundle with required RTCP mux puts all media on one transport, and continual
        // gathering keeps reporting candidates after the first set.
        PeerConnection.RTCConfiguration configuration = new PeerConnection.RTCConfiguration(this.iceServers);
        configuration.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
        configuration.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        configuration.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        configuration.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        PeerConnection peerConnection = this.factory.createPeerConnection(configuration, this.observer);
        // On failure the session is ended with the video-failed message and nothing else is
        // created. connection stays null, so the stats poller does nothing.
        if (peerConnection == null) {
            StreamSession.endSession(R.string.ended_video_failed);
            return;
        }
        this.connection = peerConnection;
        SurfaceTextureHelper surfaceTextureHelper = SurfaceTextureHelper.create("ScreenCapture", this.eglBase.getEglBaseContext());
        this.surfaceHelper = surfaceTextureHelper;
        VideoSource videoSource = this.factory.createVideoSource(true);
        this.videoSource = videoSource;
        ProjectionCallback eventsCallback = new ProjectionCallback(this);
        ScreenCapturerAndroid screenCapturerAndroid = new ScreenCapturerAndroid(this.projectionData, eventsCallback);
        this.capturer = screenCapturerAndroid;
        screenCapturerAndroid.initialize(surfaceTextureHelper, this.context, videoSource.getCapturerObserver());
        app.core.Pair scaledDisplaySize = DisplaySizes.scaledDisplaySize(this.context, this.captureWidth);
        int width = ((Number) scaledDisplaySize.first).intValue();
        int height = ((Number) scaledDisplaySize.second).intValue();
        // The value 30 is the capture frame rate; it matches the per-encoding maxFramerate set
        // below.
        screenCapturerAndroid.startCapture(width, height, 30);
        Log.i("ScreenShareRtc", "Capturing at " + width + "x" + height);
        VideoTrack videoTrack = this.factory.createVideoTrack("screen", videoSource);
        this.videoTrack = videoTrack;
        // Send-only means the remote side receives the screen but sends no video back on this
        // transceiver.
        RtpTransceiver addTransceiver = peerConnection.addTransceiver(videoTrack, new RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.SEND_ONLY, List.of("screen")));
        app.util.Checks.checkNotNull(addTransceiver);
        RtpCapabilities rtpSenderCapabilities = this.factory.getRtpSenderCapabilities(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO);
        Collection collection = rtpSenderCapabilities.codecs;
        app.util.Checks.checkNotNull(collection);
        CodecOrderComparator codecOrderComparator = new CodecOrderComparator();
        List rankedCodecs;
        // Lists of zero or one codec are copied without sorting; longer lists are sorted with
        // CodecOrderComparator.
        if (collection.size() <= 1) {
            rankedCodecs = new ArrayList(collection);
        } else {
            Object[] codecArray = collection.toArray(new Object[0]);
            app.util.Checks.checkParameterNotNull(codecArray, "<this>");
            if (codecArray.length > 1) {
                Arrays.sort(codecArray, codecOrderComparator);
            }
            rankedCodecs = Arrays.asList(codecArray);
        }
        Object result;
        // If setCodecPreferences throws, the failure is captured and logged, and the session
        // continues with the default codec order.
        try {
            addTransceiver.setCodecPreferences(rankedCodecs);
            result = app.core.Unit.instance;
        } catch (Throwable th) {
            result = new app.core.Failure(th);
        }
        Throwable failure = result instanceof app.core.Failure ? ((app.core.Failure) result).exception : null;
        if (failure != null) {
            Log.w("ScreenShareRtc", "setCodecPreferences failed", failure);
        }
        Log.i("ScreenShareRtc", "Codec order: " + rankedCodecs.stream().map(new CodecNameMapper()).collect(java.util.stream.Collectors.joining(", ")));
        RtpSender sender = addTransceiver.getSender();
        RtpParameters parameters = sender.getParameters();
        // With resolution kept, the encoder lowers frame rate instead of scaling down when
        // bandwidth is short.
        parameters.degradationPreference = RtpParameters.DegradationPreference.MAINTAIN_RESOLUTION;
        for (RtpParameters.Encoding encoding : parameters.encodings) {
            // Each encoding is capped at 2,500,000 bps (2.5 Mbit/s) and 30 fps.
            encoding.maxBitrateBps = 2500000;
            encoding.maxFramerate = 30;
        }
        // The edited parameters take effect only once they are written back with setParameters.
        sender.setParameters(parameters);
        DataChannel.Init dataChannelInit = new DataChannel.Init();
        // Ordered delivery keeps control messages in the order sendJson sends them.
        dataChannelInit.ordered = true;
        DataChannel createDataChannel = peerConnection.createDataChannel("control", dataChannelInit);
        app.util.Checks.checkNotNull(createDataChannel);
        // The observer is registered before the channel is stored and before the offer is made, so
        // no state change of the channel is missed.
        createDataChannel.registerObserver(new DataChannelObserver(createDataChannel, this));
        this.dataChannel = createDataChannel;
        // The offer is created last so that it describes both the video transceiver and the data
        // channel added above.
        peerConnection.createOffer(new OfferSdpObserver(peerConnection, this), new MediaConstraints());
    }
    /**
     * Ends this video session: tasks still queued do nothing, stats polling stops, capture stops
     * and the peer connection closes.
     */
    public final void stop() {
        this.stopped = true;
        this.handler.removeCallbacks(this.statsTask);
        this.handler.removeCallbacks(this.retryTask);
        if (this.capturer != null) {
            this.capturer.stopCapture();
        }
        if (this.connection != null) {
            this.connection.close();
        }
    }
}
