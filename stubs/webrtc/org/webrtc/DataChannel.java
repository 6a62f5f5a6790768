/*
 * Stand-in for the WebRTC library's DataChannel (stubs/webrtc): nothing crosses a network. send keeps each text message in sent, where
 * the technician's side reads it; the technician's messages are delivered to observer.onMessage.
 */
package org.webrtc;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class DataChannel {
    public static class Init {
        public boolean ordered = true;
    }

    public static class Buffer {
        public final ByteBuffer data;
        public final boolean binary;

        public Buffer(ByteBuffer data, boolean binary) {
            this.data = data;
            this.binary = binary;
        }
    }

    public interface Observer {
        void onBufferedAmountChange(long previousAmount);

        void onStateChange();

        void onMessage(Buffer buffer);
    }

    public enum State {
        CONNECTING, OPEN, CLOSING, CLOSED
    }

    public final String label;
    public final boolean ordered;
    public final List<String> sent = new ArrayList<>();
    public Observer observer;
    private State state = State.CONNECTING;

    DataChannel(String label, Init init) {
        this.label = label;
        this.ordered = init.ordered;
    }

    public void registerObserver(Observer observer) {
        this.observer = observer;
    }

    public State state() {
        return state;
    }

    public boolean send(Buffer buffer) {
        if (state != State.OPEN) {
            return false;
        }
        ByteBuffer data = buffer.data.duplicate();
        byte[] bytes = new byte[data.remaining()];
        data.get(bytes);
        // This stub decodes the bytes as UTF-8 and keeps them in sent even when buffer.binary is
        // set, and nothing reaches another peer; the library transmits the message and keeps
        // binary and text messages apart.
        sent.add(new String(bytes, StandardCharsets.UTF_8));
        return true;
    }

    void setState(State state) {
        this.state = state;
        if (observer != null) {
            observer.onStateChange();
        }
    }
}
