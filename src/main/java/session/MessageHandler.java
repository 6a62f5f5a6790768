/*
 * Dispatches each JSON message from the signalling server by its type field, updating
 * StreamSession state and the video session. A "code" moves to waiting, a "join-request" moves to
 * asking, and a "join-cancelled" moves back. "paired" builds and starts a VideoSession with the
 * server's ICE servers, and "signal" feeds SDP answers and ICE candidates into that session's peer
 * connection. Ending, peer-left and known error messages call StreamSession.teardown with a string
 * resource giving the reason. Unknown types, and messages that arrive before the state they need
 * exists, are ignored.
 */
package session;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.core.Unit;
import app.function.MessageListener;
import app.util.Checks;
import app.util.MemberReference;

import rtc.SimpleSdpObserver;

import com.welmetro.support.MainActivity;
import com.welmetro.support.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

public final class MessageHandler extends MemberReference implements MessageListener {
    @Override
    public final Object onMessage(Object message) {
        try {
            JSONObject object = (JSONObject) message;
            Checks.checkParameterNotNull(object, "message");
            // With org.json, optString returns an empty string for a missing field, so a message
            // without a type matches no case and is ignored.
            String type = object.optString("type");
            if (type != null) {
                // The switch matches on the string's hashCode first, and each case then checks
                // equals to rule out a collision; matches records whether that check passed.
                int hashCode = type.hashCode();
                boolean matches = true;
                AskingState asking = AskingState.instance;
                // defaultReason is reassigned only in the session-ended case.
                int defaultReason = R.string.ended_by_technician;
                switch (hashCode) {
                    case -1243965245:
                        if (!type.equals("session-ended")) {
                            matches = false;
                        }
                        if (matches) {
                            String reason = object.optString("reason");
                            // Only "time-limit" selects the time-limit text; any other or missing
                            // reason is reported as ended by the technician.
                            if (!Checks.areEqual(reason, "time-limit")) {
                                defaultReason = R.string.ended_by_technician;
                            } else {
                                defaultReason = R.string.ended_time_limit;
                            }
                            StreamSession.teardown(defaultReason);
                            break;
                        }
                        break;
                    case -995680007:
                        if (!type.equals("paired")) {
                            matches = false;
                        }
                        if (matches) {
                            JSONArray array = object.optJSONArray("iceServers");
                            // A missing iceServers list becomes an empty array, so VideoSession
                            // always receives one.
                            if (array == null) {
                                array = new JSONArray();
                            }
                            Intent projectionIntent = StreamSession.projectionIntent;
                            // Without the stored projectionIntent no VideoSession can be built, so
                            // the session ends with the video-failed text.
                            if (projectionIntent == null) {
                                StreamSession.teardown(R.string.ended_video_failed);
                                break;
                            } else {
                                Context appContext = StreamSession.appContext;
                                // A null appContext stops handling here with an exception, before
                                // any VideoSession is created.
                                if (appContext == null) {
                                    Checks.throwUninitialized("app");
                                    throw null;
                                }
                                SimpleSdpObserver lock = StreamSession.lock;
                                VideoSession videoSession = new VideoSession(appContext, projectionIntent, array, lock);
                                StreamSession.videoSession = videoSession;
                                try {
                                    // A failed start is logged and tears the session down, which
                                    // stops this VideoSession and clears StreamSession.videoSession.
                                    videoSession.startSharing();
                                } catch (Exception e) {
                                    Log.e("HostSession", "Video start failed", e);
                                    StreamSession.teardown(R.string.ended_video_failed);
                                }
                                break;
                            }
                        }
                        break;
                    case -902467928:
                        if (!type.equals("signal")) {
                            matches = false;
                        }
                        if (matches) {
                            JSONObject data = object.optJSONObject("data");
                            // A signal is dropped unless its data, a video session and that
                            // session's peer connection all exist, so any signal that arrives
                            // before pairing is lost.
                            if (data != null) {
                                VideoSession videoSession = StreamSession.videoSession;
                                if (videoSession != null) {
                                    PeerConnection connection = videoSession.connection;
                                    if (connection == null) {
                                        break;
                                    } else {
                                        String kind = data.optString("kind");
                                        if (Checks.areEqual(kind, "answer")) {
                                            SimpleSdpObserver observer = new SimpleSdpObserver();
                                            SessionDescription.Type sdpType = SessionDescription.Type.ANSWER;
                                            // getString throws JSONException when sdp is missing,
                                            // and that exception escapes this handler.
                                            String sdp = data.getString("sdp");
                                            // The new SimpleSdpObserver only receives the result
                                            // callbacks; nothing here waits for the description to
                                            // be applied.
                                            connection.setRemoteDescription(observer, new SessionDescription(sdpType, sdp));
                                            break;
                                        } else if (Checks.areEqual(kind, "candidate")) {
                                            String candidate = data.optString("candidate");
                                            Checks.checkNotNull(candidate);
                                            // An empty candidate string is skipped. When absent,
                                            // sdpMid falls back to an empty string and
                                            // sdpMLineIndex to 0, through the optString and optInt
                                            // defaults.
                                            if (candidate.length() > 0) {
                                                String sdpMid = data.optString("sdpMid");
                                                int sdpMLineIndex = data.optInt("sdpMLineIndex");
                                                connection.addIceCandidate(new IceCandidate(sdpMid, sdpMLineIndex, candidate));
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                        }
                        break;
                    case 3059181:
                        if (!type.equals("code")) {
                            matches = false;
                        }
                        if (matches) {
                            String code = object.getString("code");
                            // The token is kept so that a cancelled join can return to
                            // WaitingState with the same code. getString throws if the code field
                            // is absent.
                            StreamSession.sessionToken = code;
                            Checks.checkNotNull(code);
                            StreamSession.setState(new WaitingState(code));
                            break;
                        }
                        break;
                    case 96784904:
                        if (!type.equals("error")) {
                            matches = false;
                        }
                        if (matches) {
                            String errorCode = object.optString("code");
                            if (errorCode != null) {
                                int errorHash = errorCode.hashCode();
                                // The codes rate-limited, server-full and expired end the session
                                // with the server-error text and are not logged. Any other code is
                                // only logged as a warning, and the session continues.
                                if (errorHash != -1309235419) {
                                    if (errorHash != -805165351) {
                                        if (errorHash == 1428071853 && errorCode.equals("rate-limited")) {
                                            StreamSession.teardown(R.string.error_server);
                                            break;
                                        }
                                    } else if (errorCode.equals("server-full")) {
                                        StreamSession.teardown(R.string.error_server);
                                        break;
                                    }
                                } else if (errorCode.equals("expired")) {
                                    StreamSession.teardown(R.string.error_server);
                                    break;
                                }
                            }
                            Log.w("HostSession", "Server error: " + object.optString("code"));
                            break;
                        }
                        break;
                    case 538442862:
                        if (!type.equals("join-cancelled")) {
                            matches = false;
                        }
                        // A cancellation counts only while the state is asking. It returns to
                        // waiting on the stored token, or to EmptyState if no code was ever
                        // received.
                        if (matches && StreamSession.state.equals(asking)) {
                            String token = StreamSession.sessionToken;
                            StreamSession.setState(token != null ? new WaitingState(token) : EmptyState.instance);
                            break;
                        }
                        break;
                    case 706930924:
                        if (!type.equals("join-request")) {
                            matches = false;
                        }
                        if (matches) {
                            // The state is set to asking before MainActivity is launched, so the
                            // prompt state is already in place when the activity starts.
                            StreamSession.setState(asking);
                            Context appContext = StreamSession.appContext;
                            if (appContext == null) {
                                Checks.throwUninitialized("app");
                                throw null;
                            }
                            // The activity is launched only when MainActivity.started is false;
                            // nothing in this handler sets that flag.
                            if (!MainActivity.started) {
                                try {
                                    appContext.startActivity(new Intent(appContext, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                                    break;
                                } catch (Throwable th) {
                                    // A failure to launch the activity is swallowed, and the state
                                    // stays asking.
                                    break;
                                }
                            }
                        }
                        break;
                    case 2110905746:
                        if (!type.equals("peer-left")) {
                            matches = false;
                        }
                        if (matches) {
                            // A departing peer ends the session with the same text as a technician
                            // ending it.
                            StreamSession.teardown(R.string.ended_by_technician);
                            break;
                        }
                        break;
                }
            }
            return Unit.instance;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public MessageHandler(int arity, StreamSession session, String name, String signature) {
        super(arity, session, name, signature);
    }

    /**
     * Rethrows without a checked declaration, so onMessage can pass on JSON and WebRTC exceptions
     * as they are.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
