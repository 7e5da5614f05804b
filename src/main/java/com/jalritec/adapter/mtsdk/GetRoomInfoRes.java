/*
 * Holds room details in public fields and collects recorder entries: each SetArgc call builds one
 * StRecorder from key/value params and appends it, and GetRecordingId scans those entries in
 * insertion order for one that is still running.
 */
package com.jalritec.adapter.mtsdk;

import java.util.ArrayList;
import java.util.List;

public class GetRoomInfoRes {

    public String roomId;
    public String cid;
    public String appName;
    public String groupId;
    public String compere;
    public String initiator;
    public String initiatorName;
    public String topic;
    public String resolution;
    public int duration;
    public int createdTime;
    public int scheduledTime;
    public int partyLimit;
    public int recorded;
    public int cycleType;
    public List<String> nday;
    public String sipHostPassCode;
    public String sipAccessNumber;

    public String sipPassCode;

    public int lock;
    public int recordStatus;
    public int multiview;
    public int pexip;
    public int partyMore;
    public int recordPermission;
    public String guestPasscode;
    public String adminPasscode;
    public String sipHostURL;
    public int mobileScreenSharing;
    public String pexipNumber;
    public String pexipStream;
    public String pexipRole;
    public String pexipPasscode;
    public int voiceActivatedStatus;
    public String hostshortlink;
    public String shortlink;
    public String unattendedDialout;
    public int pexipStatus;
    public int pexipCallTimeout;
    public List<StRecorder> recorderInfo;

    /**
     * Both lists start empty, so SetArgc can append and GetRecordingId can loop without null
     * checks.
     */
    public GetRoomInfoRes() {
        recorderInfo = new ArrayList<StRecorder>();
        nday = new ArrayList<String>();
    }

    /**
     * Reads only the keys id, start and stop: id takes sValue, while start and stop take lValue;
     * null slots and other keys are skipped. Each call appends exactly one recorder, even when no
     * key matched, and always returns true; argv itself must not be null.
     */
    public boolean SetArgc(JDispParam[] argv) {
        StRecorder rd = new StRecorder();
        for (int i = 0; i < argv.length; i++) {
            if (null == argv[i])
                continue;

            if ("id".equals(argv[i].sKey)) {
                rd.id = argv[i].sValue;
            } else if ("start".equals(argv[i].sKey)) {
                rd.start = argv[i].lValue;
            } else if ("stop".equals(argv[i].sKey)) {
                rd.stop = argv[i].lValue;
            }
        }
        recorderInfo.add(rd);
        return true;
    }

    public String GetRecordingId() {
        for (int i = 0; i < recorderInfo.size(); i++) {
            // An entry counts as running when start is positive and stop is still zero; e.g. start
            // 500 with stop 0 matches, but start 0 with stop 0 does not. The first match wins.
            if (recorderInfo.get(i).stop == 0 && recorderInfo.get(i).start > 0) {
                return recorderInfo.get(i).id;
            }
        }
        // Returns an empty string rather than null when no entry is running.
        return "";
    }

    /**
     * Inner class, so each instance belongs to an enclosing GetRoomInfoRes; unset fields stay null
     * or 0.
     */
    public class StRecorder {
        public String id;
        public long start;
        public long stop;
    }

}
