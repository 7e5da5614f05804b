// Stand-in for the patched OWT conference client library (owt.conference, not served): what the client knows
// of the joined room.
package owt.conference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConferenceInfo {
    final String roomId;
    final Participant self;
    final List<Participant> participants = Collections.synchronizedList(new ArrayList<>());
    final List<RemoteStream> remoteStreams = Collections.synchronizedList(new ArrayList<>());

    ConferenceInfo(String roomId, Participant self) {
        this.roomId = roomId;
        this.self = self;
        participants.add(self);
    }

    public String id() {
        return roomId;
    }

    public Participant self() {
        return self;
    }

    public List<Participant> getParticipants() {
        return participants;
    }

    public List<RemoteStream> getRemoteStreams() {
        return remoteStreams;
    }
}
