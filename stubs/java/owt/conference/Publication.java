// Stand-in for the patched OWT conference client library (owt.conference, not served): a published local
// stream, its track mute state (sent to the conference server) and its statistics.
package owt.conference;

import com.alibaba.fastjson.JSONObject;
import java.util.HashMap;
import org.webrtc.RTCStatsReport;
import org.webrtc.StatsReport;
import owt.base.ActionCallback;
import owt.base.LocalStream;
import owt.base.MediaConstraints;
import owt.base.OwtError;

public class Publication {
    private final String id;
    final LocalStream stream;
    private boolean audioMuted;
    private boolean videoMuted;
    private boolean ended;

    private final ConferenceClient client;

    Publication(String id, LocalStream stream, ConferenceClient client) {
        this.id = id;
        this.stream = stream;
        this.client = client;
    }

    public String id() {
        return id;
    }

    public void mute(MediaConstraints.TrackKind kind, ActionCallback<Void> callback) {
        setMuted(kind, true, callback);
    }

    public void unmute(MediaConstraints.TrackKind kind, ActionCallback<Void> callback) {
        setMuted(kind, false, callback);
    }

    private void setMuted(MediaConstraints.TrackKind kind, boolean muted, ActionCallback<Void> callback) {
        if (ended) {
            if (callback != null) callback.onFailure(new OwtError(0, "Wrong state"));
            return;
        }
        if (kind != MediaConstraints.TrackKind.VIDEO) audioMuted = muted;
        if (kind != MediaConstraints.TrackKind.AUDIO) videoMuted = muted;
        client.request(new JSONObject().fluentPut("cmd", "conf.mute").fluentPut("id", id)
                .fluentPut("kind", kind.name().toLowerCase()).fluentPut("muted", muted), callback, null);
    }

    public void stop() {
        if (ended) return;
        ended = true;
        client.request(new JSONObject().fluentPut("cmd", "conf.unpublish").fluentPut("id", id));
    }

    /** No media flows here, so the report holds no entries. */
    public void getStats(ActionCallback<RTCStatsReport> callback) {
        // The real class fetches these statistics from the publication's peer connection; this
        // stub succeeds at once with an empty report unless stop was called.
        if (ended) callback.onFailure(new OwtError(0, "Wrong state"));
        else callback.onSuccess(new RTCStatsReport(new HashMap<>()));
    }

    public void getStats1(ActionCallback<StatsReport[]> callback) {
        if (ended) callback.onFailure(new OwtError(0, "Wrong state"));
        else callback.onSuccess(new StatsReport[0]);
    }
}
