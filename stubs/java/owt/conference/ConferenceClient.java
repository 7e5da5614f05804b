// Stand-in for the patched OWT conference client library (owt.conference, not served): the client
// of the conference server. It keeps real local state (observers, the joined room, publications,
// subscriptions, video mode) and answers on the calling thread. The network part is marked below:
// until the server stand-in serves rooms, joining succeeds locally with the local participant only.
package owt.conference;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONObject;
import owt.base.ActionCallback;
import owt.base.LocalStream;
import owt.base.OwtError;

public class ConferenceClient {
    public interface ConferenceClientObserver {
        default void onStreamAdded(RemoteStream remoteStream) {
        }

        default void onParticipantJoined(Participant participant) {
        }

        default void onMessageReceived(String message, String from, String to) {
        }

        default void onServerDisconnected(Object... args) {
        }

        default void onRoomStatusChanged(JSONObject message) {
        }

        default void onRoomReConnected(JSONObject conferenceInfo) {
        }

        default void onRecording(RecordingStatus status) {
        }

        default void onIceConnected(String id) {
        }

        default void onIceDisConnected(String id) {
        }

        default void onIceFailed(String id) {
        }

        default void onIceClosed(String id) {
        }

        default void onCsrcChanged(int[] data, boolean video) {
        }
    }

    private final ConferenceClientConfiguration configuration;
    private final List<ConferenceClientObserver> observers = new CopyOnWriteArrayList<>();
    private final Map<String, Publication> publications = new ConcurrentHashMap<>();
    private final Map<String, Subscription> subscriptions = new ConcurrentHashMap<>();
    private ConferenceInfo conferenceInfo;
    private String videoMode;

    public ConferenceClient(ConferenceClientConfiguration configuration) {
        this.configuration = configuration;
    }

    public void addObserver(ConferenceClientObserver observer) {
        if (!observers.contains(observer)) observers.add(observer);
    }

    public void removeObserver(ConferenceClientObserver observer) {
        observers.remove(observer);
    }

    public void setVideoMode(String mode) {
        videoMode = mode;
    }

    public ConferenceInfo info() {
        return conferenceInfo;
    }

    // ---- network part (second pass: the server stand-in's room, participants and streams) ----
    public synchronized void join(String token, ActionCallback<ConferenceInfo> callback) {
        if (token == null || token.isEmpty()) {
            callback.onFailure(new OwtError(1101, "Invalid token"));
            return;
        }
        Participant self = new Participant(UUID.randomUUID().toString(), "", new JSONObject());
        conferenceInfo = new ConferenceInfo(token, self);
        callback.onSuccess(conferenceInfo);
    }
    // ---- end of network part ----

    public synchronized void publish(LocalStream stream, PublishOptions options, ActionCallback<Publication> callback) {
        if (conferenceInfo == null) {
            callback.onFailure(new OwtError(1102, "Participant has NOT joined"));
            return;
        }
        Publication publication = new Publication(UUID.randomUUID().toString(), stream);
        publications.put(publication.id(), publication);
        callback.onSuccess(publication);
    }

    public synchronized void subscribe(RemoteStream stream, SubscribeOptions options, ActionCallback<Subscription> callback) {
        if (conferenceInfo == null) {
            callback.onFailure(new OwtError(1102, "Participant has NOT joined"));
            return;
        }
        if (!conferenceInfo.remoteStreams.contains(stream)) {
            callback.onFailure(new OwtError(1103, "Stream not found"));
            return;
        }
        Subscription subscription = new Subscription(UUID.randomUUID().toString(), stream);
        subscriptions.put(subscription.id, subscription);
        callback.onSuccess(subscription);
    }

    public void send(String participantId, String message, ActionCallback<Void> callback) {
        if (conferenceInfo == null) {
            if (callback != null) callback.onFailure(new OwtError(1102, "Participant has NOT joined"));
            return;
        }
        if (callback != null) callback.onSuccess(null);
    }

    public synchronized void leave() {
        for (Publication publication : publications.values()) publication.stop();
        for (Subscription subscription : subscriptions.values()) subscription.stop();
        publications.clear();
        subscriptions.clear();
        conferenceInfo = null;
    }

    /** The patched client's hook for a dropped room: forget the room without telling the server. */
    public synchronized void onRoomDisconnected() {
        conferenceInfo = null;
    }
}
