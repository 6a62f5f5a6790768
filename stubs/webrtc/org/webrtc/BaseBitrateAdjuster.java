/*
 * Stand-in for the WebRTC library's BaseBitrateAdjuster (stubs/webrtc): keeps the target bitrate as set.
 */
package org.webrtc;

class BaseBitrateAdjuster implements BitrateAdjuster {
}
