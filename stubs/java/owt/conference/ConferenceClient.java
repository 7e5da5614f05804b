// Stand-in for the patched OWT conference client library (owt.conference, not served): the client
// of the conference server. It keeps real local state (observers, the joined room, publications,
// subscriptions, video mode); requests answer on the calling thread, room events come on a callback
// thread (a drop with what the server sent of it, {"origin","participant"}; the mixed stream's csrc
// as the server reports them). The network part is marked below: it talks to the server stand-in on loopback.
package owt.conference;

import com.alibaba.fastjson.JSON;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.json.JSONException;
import org.json.JSONObject;
import owt.base.ActionCallback;
import owt.base.LocalStream;
import owt.base.OwtError;
import owt.base.Stream;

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

    // ---- network part: the server stand-in's conference commands (stubs/java/server/MeetRooms) ----
    private Socket socket;
    private BufferedWriter out;
    private final BlockingQueue<com.alibaba.fastjson.JSONObject> replies = new LinkedBlockingQueue<>();
    private final ExecutorService callbacks = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "owt-callbacks");
        t.setDaemon(true);
        return t;
    });

    /**
     * The token is what the meeting server handed out, Base64 of {"host","tokenId"}; the client
     * connects to that host and joins with the token id.
     */
    public synchronized void join(String token, ActionCallback<ConferenceInfo> callback) {
        com.alibaba.fastjson.JSONObject reply;
        try {
            com.alibaba.fastjson.JSONObject t = JSON.parseObject(new String(Base64.getDecoder().decode(token), StandardCharsets.UTF_8));
            String[] host = t.getString("host").split(":");
            // Connects with a plain TCP socket to the token's host and port and exchanges one JSON
            // object per line, whereas the library signals over Socket.IO.
            Socket s = new Socket(host[0], Integer.parseInt(host[1]));
            socket = s;
            out = new BufferedWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8));
            Thread reader = new Thread(() -> read(s), "owt-signaling");
            reader.setDaemon(true);
            reader.start();
            // Sent only after the reader thread is running, since the reply arrives through that
            // thread into the replies queue.
            reply = request(new com.alibaba.fastjson.JSONObject().fluentPut("cmd", "conf.join").fluentPut("tokenId", t.getString("tokenId")));
        } catch (Exception e) {
            reply = null;
        }
        // Any parse, connect or server failure ends here: the socket is closed and the error code
        // is 1101.
        if (reply == null || reply.getIntValue("code") != 0) {
            close();
            callback.onFailure(new OwtError(1101, reply == null ? "Invalid token or server" : reply.getString("info")));
            return;
        }
        Participant self = null;
        List<Participant> others = new ArrayList<>();
        for (Object o : reply.getJSONArray("participants")) {
            Participant p = participant((com.alibaba.fastjson.JSONObject) o);
            if (p.id.equals(reply.getString("id"))) self = p;
            else others.add(p);
        }
        conferenceInfo = new ConferenceInfo(reply.getString("room"), self);
        conferenceInfo.participants.addAll(others);
        for (Object o : reply.getJSONArray("streams")) conferenceInfo.remoteStreams.add(stream((com.alibaba.fastjson.JSONObject) o));
        callback.onSuccess(conferenceInfo);
    }

    /** One request on the participant's connection; null when the server does not answer. */
    synchronized com.alibaba.fastjson.JSONObject request(com.alibaba.fastjson.JSONObject req) {
        try {
            if (out == null) return null;
            out.write(req.toJSONString() + "\n");
            out.flush();
            // Replies are not matched to requests by id: each request takes the next reply in the
            // queue, or null after 10 seconds.
            return replies.poll(10, TimeUnit.SECONDS);
        } catch (IOException | InterruptedException e) {
            return null;
        }
    }

    <T> void request(com.alibaba.fastjson.JSONObject req, ActionCallback<T> callback, T result) {
        com.alibaba.fastjson.JSONObject reply = request(req);
        if (callback == null) return;
        if (reply != null && reply.getIntValue("code") == 0) callback.onSuccess(result);
        else callback.onFailure(new OwtError(reply == null ? 0 : reply.getIntValue("code"), reply == null ? "No connection" : reply.getString("info")));
    }

    private void read(Socket s) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null; ) {
                com.alibaba.fastjson.JSONObject o = JSON.parseObject(line);
                // Lines with _type are pushed events, run in order on the single callback thread;
                // all others are replies.
                if (o.containsKey("_type")) callbacks.execute(() -> event(o));
                else replies.add(o);
            }
        } catch (IOException ignored) {
        }
        // Queued behind earlier events; the socket check keeps a stale reader from ending a newer
        // connection, and a drop event that already cleared the room suppresses this second
        // notice.
        callbacks.execute(() -> {
            if (socket == s && conferenceInfo != null) {
                conferenceInfo = null;
                for (ConferenceClientObserver observer : observers) observer.onServerDisconnected();
            }
        });
    }

    /** A pushed room event, told to the observers on the callback thread. */
    private void event(com.alibaba.fastjson.JSONObject o) {
        // Events arriving when no room is joined are dropped.
        ConferenceInfo info = conferenceInfo;
        if (info == null) return;
        String action = o.getString("action");
        switch (o.getString("_type")) {
            case "participant":
                if ("join".equals(action)) {
                    Participant p = participant(o.getJSONObject("participant"));
                    info.participants.add(p);
                    for (ConferenceClientObserver observer : observers) observer.onParticipantJoined(p);
                } else {
                    // Iterates a copy so removal inside the loop is allowed.
                    for (Participant p : new ArrayList<>(info.participants)) {
                        if (p.id.equals(o.getString("id"))) {
                            info.participants.remove(p);
                            p.onLeft();
                        }
                    }
                }
                break;
            case "stream":
                if ("add".equals(action)) {
                    RemoteStream stream = stream(o.getJSONObject("stream"));
                    info.remoteStreams.add(stream);
                    for (ConferenceClientObserver observer : observers) observer.onStreamAdded(stream);
                    break;
                }
                for (RemoteStream stream : new ArrayList<>(info.remoteStreams)) {
                    if (!stream.id().equals(o.getString("id"))) continue;
                    if ("remove".equals(action)) {
                        info.remoteStreams.remove(stream);
                        stream.onEnded();
                    } else {
                        try {
                            JSONObject update = new JSONObject().put("field", o.getString("field")).put("value", o.getString("value"));
                            stream.onUpdate(update, o.getString("origin"));
                            // the patched client tells it to the mixed streams' observers too (the app observes the mix only)
                            for (RemoteStream mix : info.remoteStreams)
                                if (mix != stream && mix.getStreamSourceInfo().videoSourceInfo == Stream.StreamSourceInfo.VideoSourceInfo.MIXED)
                                    mix.onUpdate(stream.id(), update, o.getString("origin"));
                        } catch (JSONException ignored) {
                        }
                    }
                }
                break;
            case "room":
                try {
                    JSONObject status = new JSONObject(o.toJSONString());
                    status.remove("_type");
                    for (ConferenceClientObserver observer : observers) observer.onRoomStatusChanged(status);
                } catch (JSONException ignored) {
                }
                break;
            case "text":
                for (ConferenceClientObserver observer : observers)
                    observer.onMessageReceived(o.getString("message"), o.getString("from"), o.getString("to"));
                break;
            case "recording":
                for (ConferenceClientObserver observer : observers)
                    observer.onRecording(RecordingStatus.valueOf(o.getString("status")));
                break;
            case "csrc":
                int[] data = o.getJSONArray("data").stream().mapToInt(w -> ((Number) w).intValue()).toArray();
                for (ConferenceClientObserver observer : observers) observer.onCsrcChanged(data, o.getBooleanValue("video"));
                break;
            case "drop":
                conferenceInfo = null;
                JSONObject drop = new JSONObject();
                try {
                    drop.put("origin", o.getString("origin")).put("participant", o.getString("participant"));
                } catch (JSONException ignored) {
                }
                for (ConferenceClientObserver observer : observers) observer.onServerDisconnected(drop);
                break;
        }
    }

    private static Participant participant(com.alibaba.fastjson.JSONObject o) {
        try {
            return new Participant(o.getString("id"), o.getString("userId"), new JSONObject(o.getJSONObject("info").toJSONString()));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static RemoteStream stream(com.alibaba.fastjson.JSONObject o) {
        com.alibaba.fastjson.JSONObject media = o.getJSONObject("media");
        com.alibaba.fastjson.JSONObject video = media.getJSONObject("video");
        boolean mixed = "mixed".equals(o.getString("type"));
        Stream.StreamSourceInfo.VideoSourceInfo videoSource = video == null ? null : mixed ? Stream.StreamSourceInfo.VideoSourceInfo.MIXED
                : "screen-cast".equals(video.getString("source")) ? Stream.StreamSourceInfo.VideoSourceInfo.SCREEN_CAST
                : Stream.StreamSourceInfo.VideoSourceInfo.CAMERA;
        Stream.StreamSourceInfo.AudioSourceInfo audioSource = media.getJSONObject("audio") == null ? null
                : mixed ? Stream.StreamSourceInfo.AudioSourceInfo.MIXED : Stream.StreamSourceInfo.AudioSourceInfo.MIC;
        try {
            return new RemoteStream(o.getString("id"), o.getJSONObject("info").getString("owner"),
                    new Stream.StreamSourceInfo(videoSource, audioSource), new JSONObject(o.toJSONString()));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private void close() {
        Socket s = socket;
        socket = null;
        out = null;
        try {
            if (s != null) s.close();
        } catch (IOException ignored) {
        }
    }
    // ---- end of network part ----

    public synchronized void publish(LocalStream stream, PublishOptions options, ActionCallback<Publication> callback) {
        if (conferenceInfo == null) {
            callback.onFailure(new OwtError(1102, "Participant has NOT joined"));
            return;
        }
        // Only announces the stream to the server; no peer connection or media is negotiated and
        // the options are ignored, unlike the library's publish.
        com.alibaba.fastjson.JSONObject reply = request(new com.alibaba.fastjson.JSONObject().fluentPut("cmd", "conf.publish")
                .fluentPut("audio", stream.hasAudio()).fluentPut("video", stream.hasVideo())
                .fluentPut("source", stream.isScreenCast() ? "screen-cast" : "camera"));
        if (reply == null || reply.getIntValue("code") != 0) {
            callback.onFailure(new OwtError(1104, reply == null ? "No connection" : reply.getString("info")));
            return;
        }
        Publication publication = new Publication(reply.getString("id"), stream, this);
        publications.put(publication.id(), publication);
        callback.onSuccess(publication);
    }

    public synchronized void subscribe(RemoteStream stream, SubscribeOptions options, ActionCallback<Subscription> callback) {
        if (conferenceInfo == null) {
            callback.onFailure(new OwtError(1102, "Participant has NOT joined"));
            return;
        }
        com.alibaba.fastjson.JSONObject reply = request(new com.alibaba.fastjson.JSONObject().fluentPut("cmd", "conf.subscribe")
                .fluentPut("stream", stream.id()));
        // The stream must still be in the room after the request; a stream removed meanwhile fails
        // with 1103 even if the server accepted.
        if (!conferenceInfo.remoteStreams.contains(stream) || reply == null || reply.getIntValue("code") != 0) {
            callback.onFailure(new OwtError(1103, "Stream not found"));
            return;
        }
        Subscription subscription = new Subscription(reply.getString("id"), stream);
        subscriptions.put(subscription.id, subscription);
        callback.onSuccess(subscription);
    }

    /**
     * Unlike publish and subscribe this is not synchronized, but request itself is.
     */
    public void send(String participantId, String message, ActionCallback<Void> callback) {
        if (conferenceInfo == null) {
            if (callback != null) callback.onFailure(new OwtError(1102, "Participant has NOT joined"));
            return;
        }
        request(new com.alibaba.fastjson.JSONObject().fluentPut("cmd", "conf.send").fluentPut("to", participantId)
                .fluentPut("message", message), callback, null);
    }

    public synchronized void leave() {
        // Publications and subscriptions are stopped and forgotten even when no room is joined.
        for (Publication publication : publications.values()) publication.stop();
        for (Subscription subscription : subscriptions.values()) subscription.stop();
        publications.clear();
        subscriptions.clear();
        if (conferenceInfo != null) {
            conferenceInfo = null;
            // The leave request goes out only while a room is joined; close then runs in every
            // case.
            request(new com.alibaba.fastjson.JSONObject().fluentPut("cmd", "conf.leave"));
        }
        close();
    }

    /** The patched client's hook for a dropped room: forget the room without telling the server. */
    public synchronized void onRoomDisconnected() {
        conferenceInfo = null;
    }
}
