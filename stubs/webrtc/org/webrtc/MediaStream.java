/*
 * Stand-in for the WebRTC library's MediaStream (stubs/webrtc): only its type is used.
 */
package org.webrtc;

public class MediaStream {
}
