package com.mobile.cc.meet;

import com.alibaba.fastjson.JSONObject;
import com.calvovex.adapter.sdkmanager.LogDetail;
import com.calvovex.adapter.sdkmanager.SdkManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import owt.base.ActionCallback;
import owt.base.LocalStream;
import owt.base.MediaConstraints;
import owt.base.OwtError;
import owt.conference.ConferenceClient;
import owt.conference.ConferenceClientConfiguration;
import owt.conference.ConferenceInfo;
import owt.conference.Participant;
import owt.conference.Publication;
import owt.conference.RecordingStatus;
import owt.conference.RemoteStream;
import owt.sample.utils.OwtVideoCapturer;
import server.ImServer;

/**
 * A second meeting participant beside the app: a plain client of the server stand-in, logged in on the IM side
 * (an ImFixture user), calling the meeting server's commands with its own token and joining rooms with the
 * conference client. What the room tells it is kept, one line per event, in {@link #events}.
 */
public final class MeetPeer implements ConferenceClient.ConferenceClientObserver {
    public final ConferenceClient client = new ConferenceClient(ConferenceClientConfiguration.builder().build());
    public final List<String> events = new CopyOnWriteArrayList<>();
    private final ImServer server;
    private final String token;

    public MeetPeer(ImServer server, SdkManager user) throws Exception {
        this.server = server;
        LogDetail d = user.GetLogDetail("");
        token = server.commands.get("meet.GetToken").run(null, new JSONObject().fluentPut("sid", d.m_sAuthsid)
                .fluentPut("uid", d.m_sUid)).getString("token");
        client.addObserver(this);
    }

    /** A meeting server call as the meeting SDK makes it; the reply's fields. */
    public JSONObject call(String call, JSONObject req) throws Exception {
        return server.commands.get("meet." + call).run(null, new JSONObject().fluentPut("token", token).fluentPut("req", req));
    }

    public String createRoom(String topic) throws Exception {
        return call("CreateRoom", new JSONObject().fluentPut("name", topic)).getString("roomid");
    }

    /** Joins the room; the failure's code, or 0. */
    public int join(String roomId) throws Exception {
        JSONObject r = call("JoinRoom", new JSONObject().fluentPut("room_id", roomId));
        if (r.getIntValue("code") != 0) return r.getIntValue("code");
        AtomicReference<Integer> code = new AtomicReference<>();
        client.join(r.getString("roomToken"), new ActionCallback<ConferenceInfo>() {
            public void onSuccess(ConferenceInfo info) {
                code.set(0);
            }

            public void onFailure(OwtError e) {
                code.set(e.errorCode);
            }
        });
        return code.get();
    }

    /** Publishes a camera and microphone stream. */
    public Publication publish() {
        AtomicReference<Publication> p = new AtomicReference<>();
        client.publish(new LocalStream(OwtVideoCapturer.create(640, 480, 15, true), new MediaConstraints.AudioTrackConstraints()),
                null, new ActionCallback<Publication>() {
                    public void onSuccess(Publication publication) {
                        p.set(publication);
                    }

                    public void onFailure(OwtError e) {
                    }
                });
        return p.get();
    }

    public void leave() {
        client.leave();
    }

    public boolean saw(String event) {
        return events.stream().anyMatch(e -> e.startsWith(event));
    }

    public void onStreamAdded(RemoteStream s) {
        events.add("stream " + s.id() + " " + s.origin());
    }

    public void onParticipantJoined(Participant p) {
        events.add("participant " + p.userId);
    }

    public void onMessageReceived(String message, String from, String to) {
        events.add("text " + message);
    }

    public void onServerDisconnected(Object... args) {
        events.add("disconnected " + (args.length > 0 ? args[0] : ""));
    }

    public void onRoomStatusChanged(org.json.JSONObject message) {
        events.add("room " + message);
    }

    public void onRecording(RecordingStatus status) {
        events.add("recording " + status);
    }

    public void onCsrcChanged(int[] data, boolean video) {
        events.add("csrc " + java.util.Arrays.toString(data) + " " + video);
    }

    /** The room's screen-cast streams this participant sees now (screen shares and file playback). */
    public java.util.List<RemoteStream> screenStreams() {
        java.util.List<RemoteStream> seen = new java.util.ArrayList<>();
        if (client.info() != null) for (RemoteStream s : client.info().getRemoteStreams())
            if (s.getStreamSourceInfo().videoSourceInfo == owt.base.Stream.StreamSourceInfo.VideoSourceInfo.SCREEN_CAST) seen.add(s);
        return seen;
    }

    /** From now on keeps the updates of the room's streams as events "update <stream> <field> <value>". */
    public void watchStreams() {
        for (RemoteStream s : client.info().getRemoteStreams())
            s.addObserver(new owt.base.RemoteStream.StreamObserver() {
                public void onEnded(String streamId) {
                }

                public void onStreamUpdate(String streamId, org.json.JSONObject update, String origin) {
                    // the mixed stream is told its contributors' updates too: each update once, from its own stream
                    if (streamId.equals(s.id())) events.add("update " + streamId + " " + update.optString("field") + " " + update.optString("value"));
                }
            });
    }

    /** The events that start so, in order. */
    public List<String> seen(String event) {
        return events.stream().filter(e -> e.startsWith(event)).collect(java.util.stream.Collectors.toList());
    }

    /** Publishes a screen share (what the peer's screen shows, e.g. a document it shares). */
    public Publication publishShare() {
        AtomicReference<Publication> p = new AtomicReference<>();
        client.publish(new LocalStream(new owt.sample.utils.OwtScreenCapturer(null, 1920, 1080), null), null,
                new ActionCallback<Publication>() {
                    public void onSuccess(Publication publication) {
                        p.set(publication);
                    }

                    public void onFailure(OwtError e) {
                    }
                });
        return p.get();
    }
}
