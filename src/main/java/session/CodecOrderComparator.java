/*
 * Orders video codec capabilities for the sender's codec preference list. Each codec is mapped to
 * a rank from 0 to 3, and the two ranks are compared.
 */
package session;

import java.util.Comparator;

import org.webrtc.RtpCapabilities;

public final class CodecOrderComparator implements Comparator {
    public CodecOrderComparator() {
    }

    // Ranks H264 with packetization-mode 1 first, then other H264, then VP8, then the rest
    @Override
    public final int compare(Object obj, Object obj2) {
        int rank;
        int otherRank;
        RtpCapabilities.CodecCapability codecCapability = (RtpCapabilities.CodecCapability) obj;
        // An H264 entry that fails the packetization-mode test drops to rank 1 instead of 0.
        if ("H264".equalsIgnoreCase(codecCapability.name) && app.util.Checks.areEqual(codecCapability.parameters.get("packetization-mode"), "1")) {
            rank = 0;
        } else if ("H264".equalsIgnoreCase(codecCapability.name)) {
            rank = 1;
        } else {
            rank = "VP8".equalsIgnoreCase(codecCapability.name) ? 2 : 3;
        }
        RtpCapabilities.CodecCapability codecCapability2 = (RtpCapabilities.CodecCapability) obj2;
        if ("H264".equalsIgnoreCase(codecCapability2.name) && app.util.Checks.areEqual(codecCapability2.parameters.get("packetization-mode"), "1")) {
            otherRank = 0;
        } else if ("H264".equalsIgnoreCase(codecCapability2.name)) {
            otherRank = 1;
        } else {
            otherRank = "VP8".equalsIgnoreCase(codecCapability2.name) ? 2 : 3;
        }
        // Only the ranks decide the result. For example, VP8 (rank 2) against H264 at rank 0
        // returns 1, and two VP8 entries return 0, so the stable Arrays.sort keeps their input
        // order.
        if (rank != otherRank) {
            return rank < otherRank ? -1 : 1;
        }
        return 0;
    }
}
