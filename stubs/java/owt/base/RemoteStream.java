// Stand-in for the patched OWT conference client library (owt.base, not served): a stream published by
// another participant, with the observers told of its end and updates.
package owt.base;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONObject;

public abstract class RemoteStream extends Stream {
    public interface StreamObserver {
        void onEnded(String streamId);

        default void onUpdated() {
        }

        default void onStreamUpdate(String targetStreamId, JSONObject updateInfo, String origin) {
        }
    }

    protected final String origin;
    protected final StreamSourceInfo streamSourceInfo;
    protected final JSONObject streamSourceInfoJsonFormat;
    private final List<StreamObserver> observers = new CopyOnWriteArrayList<>();

    protected RemoteStream(String id, String origin, StreamSourceInfo sourceInfo, JSONObject sourceInfoJson) {
        this.id = id;
        this.origin = origin;
        this.streamSourceInfo = sourceInfo;
        this.streamSourceInfoJsonFormat = sourceInfoJson;
    }

    public String origin() {
        return origin;
    }

    public StreamSourceInfo getStreamSourceInfo() {
        return streamSourceInfo;
    }

    public JSONObject getStreamSourceInfoJsonFormat() {
        return streamSourceInfoJsonFormat;
    }

    public boolean hasAudio() {
        return streamSourceInfo.audioSourceInfo != null;
    }

    public void addObserver(StreamObserver observer) {
        if (!observers.contains(observer)) observers.add(observer);
    }

    public void removeObserver(StreamObserver observer) {
        observers.remove(observer);
    }

    /** The server ended this stream. */
    public void onEnded() {
        for (StreamObserver observer : observers) observer.onEnded(id);
    }

    /** The server changed a field of this stream (e.g. "audio.status"). */
    public void onUpdate(JSONObject updateInfo, String origin) {
        onUpdate(id, updateInfo, origin);
    }

    /** The server changed a field of the stream targetStreamId (this one, or one this mixed stream holds). */
    public void onUpdate(String targetStreamId, JSONObject updateInfo, String origin) {
        for (StreamObserver observer : observers) {
            observer.onUpdated();
            observer.onStreamUpdate(targetStreamId, updateInfo, origin);
        }
    }
}
