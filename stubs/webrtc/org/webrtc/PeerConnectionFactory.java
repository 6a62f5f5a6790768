/*
 * Stand-in for the WebRTC library's PeerConnectionFactory (stubs/webrtc): no native engine is loaded. Its video sender capabilities are
 * the codecs of the encoder factory it was built with.
 */
package org.webrtc;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PeerConnectionFactory {
    private static boolean initialized;

    public static class InitializationOptions {
        public final Context applicationContext;

        InitializationOptions(Context applicationContext) {
            this.applicationContext = applicationContext;
        }

        public static Builder builder(Context applicationContext) {
            return new Builder(applicationContext);
        }

        public static class Builder {
            private final Context applicationContext;

            Builder(Context applicationContext) {
                this.applicationContext = applicationContext;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions(applicationContext);
            }
        }
    }

    public static class Builder {
        private VideoEncoderFactory encoderFactory;
        private VideoDecoderFactory decoderFactory;

        public Builder setVideoEncoderFactory(VideoEncoderFactory encoderFactory) {
            this.encoderFactory = encoderFactory;
            return this;
        }

        public Builder setVideoDecoderFactory(VideoDecoderFactory decoderFactory) {
            this.decoderFactory = decoderFactory;
            return this;
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            if (!initialized) {
                throw new IllegalStateException("PeerConnectionFactory.initialize was not called before creating a PeerConnectionFactory.");
            }
            return new PeerConnectionFactory(encoderFactory);
        }
    }

    public final VideoEncoderFactory encoderFactory;

    PeerConnectionFactory(VideoEncoderFactory encoderFactory) {
        this.encoderFactory = encoderFactory;
    }

    public static void initialize(InitializationOptions options) {
        // This stub only sets a flag and ignores the options; the library's initialize loads and
        // sets up the native engine.
        initialized = true;
    }

    public static Builder builder() {
        return new Builder();
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration configuration, PeerConnection.Observer observer) {
        return new PeerConnection(configuration, observer, getRtpSenderCapabilities(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO).codecs);
    }

    public VideoSource createVideoSource(boolean isScreencast) {
        return new VideoSource(isScreencast);
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        return new VideoTrack(id, source);
    }

    public RtpCapabilities getRtpSenderCapabilities(MediaStreamTrack.MediaType mediaType) {
        List<RtpCapabilities.CodecCapability> codecs = new ArrayList<>();
        // For audio this stub returns an empty list, while the library reports its audio codecs;
        // for video it lists only the encoder factory's codecs.
        if (mediaType == MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO && encoderFactory != null) {
            for (VideoCodecInfo codec : encoderFactory.getSupportedCodecs()) {
                codecs.add(new RtpCapabilities.CodecCapability(codec.getName(), codec.params));
            }
        }
        return new RtpCapabilities(codecs);
    }
}
