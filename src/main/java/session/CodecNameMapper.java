/*
 * Names a codec capability for the log.
 */
package session;

import java.util.function.Function;

import org.webrtc.RtpCapabilities;

public final class CodecNameMapper implements Function<Object, String> {
    @Override
    public String apply(Object codec) {
        return ((RtpCapabilities.CodecCapability) codec).name;
    }
}
