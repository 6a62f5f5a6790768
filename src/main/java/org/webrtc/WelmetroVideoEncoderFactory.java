/*
 * Video encoder factory that delegates to libwebrtc's default factory and adds a device hardware
 * H.264 encoder only when that factory offers no H.264. The constructor builds the fallback and
 * asks it for H.264. If it has none, the constructor walks the platform codec list, keeps AVC
 * hardware encoders and test-starts each at the given size; the first that passes is kept in h264.
 * getSupportedCodecs then lists H.264 first, and createEncoder builds a HardwareVideoEncoder from
 * that codec for H.264 requests, sending all other requests to the fallback.
 */
package org.webrtc;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

public class WelmetroVideoEncoderFactory implements VideoEncoderFactory {
    private static final String AVC = "video/avc";
    // Forced keyframe interval handed to HardwareVideoEncoder.
    private static final int FORCED_KEY_FRAME_INTERVAL_MS = 0;
    // Requested keyframe interval in seconds; large enough to mean effectively never.
    private static final int KEY_FRAME_INTERVAL_S = 3600;
    private static final String TAG = "WelmetroEncoder";

    /**
     * Built with Intel VP8 enabled and H.264 High profile disabled; it serves every request that
     * h264 does not.
     */
    private final DefaultVideoEncoderFactory fallback;

    /** The {@code egl14} argument of {@link HardwareVideoEncoder}: the EGL context the encoder
     *  renders through for the GPU path, or null if only the byte-buffer (YUV) path works. */
    private final EglBase14.Context sharedContext;

    /** Our own H.264 encoder, when the fallback factory can't provide H.264. */
    private final MediaCodecInfo h264;

    /** @param shared The EGL context used for the encoder's surface input. */
    public WelmetroVideoEncoderFactory(EglBase.Context shared, int width, int height) {
        // Only an EGL 1.4 context can drive the surface path. Any other context, or null, leaves
        // only byte-buffer input and makes probing ignore surface formats.
        this.sharedContext = (shared instanceof EglBase14.Context) ? (EglBase14.Context) shared : null;

        // Prefer libwebrtc's own factory.
        fallback = new DefaultVideoEncoderFactory(shared, true, false);

        // Only go looking for an encoder of our own when it can't give us H.264.
        h264 = fallbackHasH264() ? null : findWorkingH264(width, height);
    }

    /** Whether libwebrtc itself will provide H.264. */
    private boolean fallbackHasH264() {
        for (VideoCodecInfo codec : fallback.getSupportedCodecs()) {
            if (VideoCodecMimeType.H264.name().equalsIgnoreCase(codec.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a hardware H.264 encoder known to work on this device, or null.
     *
     * <p>Being advertised is not enough, so each candidate is actually configured and
     * started, and only one that does not throw is used.
     */
    private MediaCodecInfo findWorkingH264(int width, int height) {
        MediaCodecInfo[] codecInfos;
        try {
            // If the platform list cannot be read, no encoder of our own is used and the fallback
            // alone serves.
            codecInfos = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
        } catch (RuntimeException e) {
            return null;
        }

        for (MediaCodecInfo info : codecInfos) {
            if (!info.isEncoder() || !supportsAvc(info)) {
                continue;
            }

            MediaCodecInfo.CodecCapabilities caps = info.getCapabilitiesForType(AVC);
            // Surface formats are considered only with an EGL14 context, because only then can the
            // encoder take GPU frames.
            Integer surface = (sharedContext == null)
                    ? null
                    : MediaCodecUtils.selectColorFormat(MediaCodecUtils.TEXTURE_COLOR_FORMATS, caps);
            Integer yuv = MediaCodecUtils.selectColorFormat(MediaCodecUtils.ENCODER_COLOR_FORMATS, caps);

            // Logged before the hardware filter, so software candidates still show up in the log.
            Log.i(TAG, "Candidate " + info.getName()
                    + ": hardware=" + isHardware(info)
                    + ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                            ? (" (accelerated=" + info.isHardwareAccelerated()
                                    + ", softwareOnly=" + info.isSoftwareOnly() + ")")
                            : "")
                    + ", surface=" + surface + ", yuv=" + yuv
                    + ", formats=" + Arrays.toString(caps.colorFormats)
                    + ", egl14=" + (sharedContext != null));
            if (!isHardware(info)) {
                continue;
            }
            // Prefer the surface path's format; fall back to the byte-buffer format.
            Integer fmt = (surface != null) ? surface : yuv;
            if (fmt == null || !startsCleanly(info.getName(), width, height, fmt)) {
                continue;
            }
            Log.i(TAG, "Hardware H.264 encoder available: " + info.getName());
            // The first candidate to pass wins, in the platform list's order.
            return info;
        }

        Log.i(TAG, "No usable hardware H.264 encoder; using VP8");
        return null;
    }

    /** A genuine hardware encoder: not Google's software codecs, and not flagged software. */
    private static boolean isHardware(MediaCodecInfo info) {
        // API 29 and up expose hardware flags; older devices fall back to name prefixes of known
        // software codecs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return info.isHardwareAccelerated() && !info.isSoftwareOnly();
        }
        String name = info.getName().toLowerCase();
        return !name.startsWith("omx.google.")
                && !name.startsWith("c2.android.")
                && !name.contains(".sw.");
    }

    /** Configures, starts and stops the encoder; false if any step throws. */
    private static boolean startsCleanly(String name, int width, int height, int format) {
        MediaCodec encoder = null;
        try {
            encoder = MediaCodec.createByCodecName(name);
            MediaFormat fmt = MediaFormat.createVideoFormat(AVC, width, height);
            fmt.setInteger(MediaFormat.KEY_COLOR_FORMAT, format);
            // Test settings are 2 Mbps, 30 fps and the same hour-long keyframe interval used
            // later; the size comes from the constructor.
            fmt.setInteger(MediaFormat.KEY_BIT_RATE, 2_000_000);
            fmt.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
            fmt.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, KEY_FRAME_INTERVAL_S);
            encoder.configure(fmt, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface) {
                // The surface input is part of the test for this format.
                encoder.createInputSurface().release();
            }
            // MediaCodec must be configured before start, and stopping at once ends the test
            // without feeding any frames.
            encoder.start();
            encoder.stop();
            return true;
        } catch (Exception e) {
            Log.w(TAG, name + " failed its start test: " + e);
            return false;
        } finally {
            // Release runs on both success and failure; encoder stays null only if creation itself
            // threw.
            if (encoder != null) {
                encoder.release();
            }
        }
    }

    private static boolean supportsAvc(MediaCodecInfo info) {
        for (String type : info.getSupportedTypes()) {
            if (type.equalsIgnoreCase(AVC)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public VideoEncoder createEncoder(VideoCodecInfo info) {
        // Only H.264 requests use our codec, and only when one was found; h264 is null whenever
        // the fallback has H.264 itself.
        if (h264 != null && VideoCodecMimeType.H264.name().equalsIgnoreCase(info.getName())) {
            MediaCodecInfo.CodecCapabilities caps = h264.getCapabilitiesForType(AVC);
            // Formats are recomputed from the same capabilities the probe used.
            Integer surfaceFormat = MediaCodecUtils.selectColorFormat(MediaCodecUtils.TEXTURE_COLOR_FORMATS, caps);
            Integer yuvFormat = MediaCodecUtils.selectColorFormat(MediaCodecUtils.ENCODER_COLOR_FORMATS, caps);
            Log.i(TAG, "Using " + h264.getName() + " for H.264");

            return new HardwareVideoEncoder(
                    new MediaCodecWrapperFactoryImpl(),
                    h264.getName(),
                    VideoCodecMimeType.H264,
                    surfaceFormat,
                    yuvFormat,
                    info.params,
                    KEY_FRAME_INTERVAL_S,
                    FORCED_KEY_FRAME_INTERVAL_MS,
                    new BaseBitrateAdjuster(),
                    sharedContext);
        }
        return fallback.createEncoder(info);
    }

    /** Name of our own H.264 encoder, or null when none is in use. */
    public String extraH264EncoderName() {
        return (h264 == null) ? null : h264.getName();
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        // Keep the fallback's codecs and put H.264 at the front to be preferred.
        ArrayList<VideoCodecInfo> codecs = new ArrayList<>(Arrays.asList(fallback.getSupportedCodecs()));
        if (h264 != null) {
            // No duplicate arises, since h264 is set only when the fallback lacks H.264. The
            // properties are for the non-High profile, and the third list is empty.
            codecs.add(0, new VideoCodecInfo(VideoCodecMimeType.H264.name(),
                    MediaCodecUtils.getCodecProperties(VideoCodecMimeType.H264, false),
                    new ArrayList<>()));
        }
        return codecs.toArray(new VideoCodecInfo[0]);
    }
}
