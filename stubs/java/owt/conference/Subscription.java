// Stand-in for the patched OWT conference client library (owt.conference, not served): a subscribed remote
// stream and its statistics.
package owt.conference;

import java.util.HashMap;
import org.webrtc.RTCStatsReport;
import owt.base.ActionCallback;
import owt.base.OwtError;

public class Subscription {
    public final String id;
    final RemoteStream stream;
    private boolean ended;

    Subscription(String id, RemoteStream stream) {
        this.id = id;
        this.stream = stream;
    }

    public void stop() {
        ended = true;
    }

    /** No media flows here, so the report holds no entries. */
    public void getStats(ActionCallback<RTCStatsReport> callback) {
        if (ended) callback.onFailure(new OwtError(0, "Wrong state"));
        else callback.onSuccess(new RTCStatsReport(new HashMap<>()));
    }
}
