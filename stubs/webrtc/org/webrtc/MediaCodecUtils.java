/*
 * Stand-in for the WebRTC library's MediaCodecUtils (stubs/webrtc): colour formats and H.264 SDP parameters.
 */
package org.webrtc;

import android.media.MediaCodecInfo;

import java.util.HashMap;
import java.util.Map;

class MediaCodecUtils {
    static final int[] TEXTURE_COLOR_FORMATS = {MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface};
    static final int[] ENCODER_COLOR_FORMATS = {
        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
    };

    /** The first of supportedColorFormats that the codec takes, or null. */
    static Integer selectColorFormat(int[] supportedColorFormats, MediaCodecInfo.CodecCapabilities capabilities) {
        for (int supported : supportedColorFormats) {
            for (int format : capabilities.colorFormats) {
                if (format == supported) {
                    return format;
                }
            }
        }
        return null;
    }

    /** SDP parameters of a codec: for H.264, packetization mode 1 and the Baseline or High profile. */
    static Map<String, String> getCodecProperties(VideoCodecMimeType type, boolean highProfile) {
        Map<String, String> properties = new HashMap<>();
        if (type == VideoCodecMimeType.H264) {
            properties.put("level-asymmetry-allowed", "1");
            properties.put("packetization-mode", "1");
            properties.put("profile-level-id", highProfile ? "640c1f" : "42e01f");
        }
        return properties;
    }
}
