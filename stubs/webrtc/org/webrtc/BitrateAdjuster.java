/*
 * Stand-in for the WebRTC library's BitrateAdjuster (stubs/webrtc): adjusts the encoder's bitrate.
 */
package org.webrtc;

interface BitrateAdjuster {
}
