// Stand-in for the patched OWT conference client library (owt.conference, not served): a remote stream of
// the conference, with the audio state the app mirrors onto it.
package owt.conference;

import org.json.JSONObject;

public class RemoteStream extends owt.base.RemoteStream {
    private boolean audioState;

    public RemoteStream(String id, String origin, StreamSourceInfo sourceInfo, JSONObject sourceInfoJson) {
        super(id, origin, sourceInfo, sourceInfoJson);
    }

    public boolean getAudioState() {
        return audioState;
    }

    public void setAudioState(boolean audioState) {
        this.audioState = audioState;
    }
}
