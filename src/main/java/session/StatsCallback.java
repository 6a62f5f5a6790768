/*
 * Reads a stats report of the session's connection: when the nominated candidate pair runs through
 * a relay (TURN) candidate, the Active screen is marked relayed. The report arrives off the main
 * thread, so the result is applied on the session's handler.
 */
package session;

import java.util.Map;

import org.webrtc.RTCStats;
import org.webrtc.RTCStatsCollectorCallback;
import org.webrtc.RTCStatsReport;

public final class StatsCallback implements RTCStatsCollectorCallback, Runnable {
    public final VideoSession session;
    public final int kind;
    public boolean relayed;

    public StatsCallback(VideoSession session, int kind) {
        this.session = session;
        this.kind = kind;
    }

    @Override
    public void onStatsDelivered(RTCStatsReport report) {
        Map<String, RTCStats> stats = report.getStatsMap();
        for (RTCStats pair : stats.values()) {
            if ("candidate-pair".equals(pair.getType()) && Boolean.TRUE.equals(pair.getMembers().get("nominated"))) {
                relayed = isRelay(stats.get(pair.getMembers().get("localCandidateId")))
                        || isRelay(stats.get(pair.getMembers().get("remoteCandidateId")));
            }
        }
        session.handler.post(this);
    }

    private static boolean isRelay(RTCStats candidate) {
        return candidate != null && "relay".equals(candidate.getMembers().get("candidateType"));
    }

    @Override
    public void run() {
        if (!session.stopped && StreamSession.state instanceof ActiveState
                && ((ActiveState) StreamSession.state).relayed != relayed) {
            StreamSession.setState(new ActiveState(relayed));
        }
    }
}
