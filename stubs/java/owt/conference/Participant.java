// Stand-in for the patched OWT conference client library (owt.conference, not served): a participant of the
// room, with the observers told when it leaves.
package owt.conference;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONObject;

public class Participant {
    public interface ParticipantObserver {
        void onLeft();
    }

    public final String id;
    public final String userId;
    public final JSONObject participantInfo;
    private final List<ParticipantObserver> observers = new CopyOnWriteArrayList<>();

    public Participant(String id, String userId, JSONObject participantInfo) {
        this.id = id;
        this.userId = userId;
        this.participantInfo = participantInfo;
    }

    public void addObserver(ParticipantObserver observer) {
        observers.add(observer);
    }

    public void removeObserver(ParticipantObserver observer) {
        observers.remove(observer);
    }

    /** The participant left the room. */
    void onLeft() {
        for (ParticipantObserver observer : observers) observer.onLeft();
    }
}
