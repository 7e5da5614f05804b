/*
 * Collects the ordered parts of one chat message as a list of ISubMsg items and lets the body
 * cross process boundaries as a Parcelable. Each Add method builds or takes one sub-message and
 * appends it, so the order of calls is the order of parts in the body. The JDispParam overloads
 * fill a sub-message from key/value pairs by matching each key against fixed strings. Only the
 * list itself goes into the parcel, and CREATOR rebuilds it through readFromParcel.
 */
package com.calvovex.adapter.msgdefine;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.calvovex.adapter.group.StGpAction;
import com.calvovex.adapter.msgdefine.submsg.ISubMsg;
import com.calvovex.adapter.msgdefine.submsg.MsgEvent;
import com.calvovex.adapter.msgdefine.submsg.MsgFace;
import com.calvovex.adapter.msgdefine.submsg.MsgGpAction;
import com.calvovex.adapter.msgdefine.submsg.MsgImage;
import com.calvovex.adapter.msgdefine.submsg.MsgMeet;
import com.calvovex.adapter.msgdefine.submsg.MsgMeetNotify;
import com.calvovex.adapter.msgdefine.submsg.MsgText;
import com.calvovex.adapter.msgdefine.submsg.MsgVoice;
import com.calvovex.adapter.roster.JDispParam;

import java.util.ArrayList;
import java.util.List;

public class MsgBody implements Parcelable {
    /**
     * Sub-message parts in the order they were added; this list is all that writeToParcel writes.
     */
    public List<ISubMsg> lMsgSend;
    public int lMsgSendi;

    /**
     * Returns the same list instance the Add methods append to, so changes made through it show in
     * the body.
     */
    public List<ISubMsg> GetListMsgBody() {
        return lMsgSend;
    }

    public MsgBody(){
        lMsgSend = new ArrayList<ISubMsg>();
        lMsgSendi = 10;
    }

    public void AddText(String sText) {
        MsgText sm = new MsgText();
        sm.setMsgText(sText);
        lMsgSend.add(sm);
    }

    public void AddImage(String sFileImg) {
        MsgImage sm = new MsgImage();
        sm.setLocFile(sFileImg);
        lMsgSend.add(sm);
    }

    /**
     * Null entries are skipped and unknown keys ignored; if a key repeats, the later value wins.
     * For example, [local=/a.jpg, size=2048] sets the local file and a size of 2048. argc itself
     * must be non-null because its length is read. The method always returns true.
     */
    public boolean AddImage(JDispParam[] argc) {
        MsgImage sm = new MsgImage();
        for (int i = 0; i < argc.length; i++) {
            if (argc[i] == null) {
                continue;
            }

            if ("local".equals(argc[i].sKey)) {
                sm.setLocFile(argc[i].sValue);
            } else if ("url".equals(argc[i].sKey)) {
                sm.setUrl(argc[i].sValue);
            } else if ("key".equals(argc[i].sKey)) {
                sm.setKey(argc[i].sValue);
            } else if ("size".equals(argc[i].sKey)) {
                // The size comes from the numeric iValue, not from sValue.
                sm.setFileSize(argc[i].iValue);
            }
        }
        lMsgSend.add(sm);
        return true;
    }

    public void AddFace(String sFaceCode) {
        MsgFace sm = new MsgFace();
        sm.setFaceCode(sFaceCode);
        lMsgSend.add(sm);
    }

    public void AddVoice(String sFileImg, int iMisc) {
        MsgVoice sm = new MsgVoice();
        sm.setLocFile(sFileImg);
        sm.setMisc(iMisc);
        lMsgSend.add(sm);
    }

    /**
     * Same key matching as the image overload, with an extra "misc" key; both "misc" and "size"
     * read iValue.
     */
    public boolean AddVoice(JDispParam[] argc) {
        MsgVoice sm = new MsgVoice();
        for (int i = 0; i < argc.length; i++) {
            if (argc[i] == null) {
                continue;
            }

            if ("local".equals(argc[i].sKey)) {
                sm.setLocFile(argc[i].sValue);
            } else if ("url".equals(argc[i].sKey)) {
                sm.setUrl(argc[i].sValue);
            } else if ("key".equals(argc[i].sKey)) {
                sm.setKey(argc[i].sValue);
            } else if ("misc".equals(argc[i].sKey)) {
                sm.setMisc(argc[i].iValue);
            } else if ("size".equals(argc[i].sKey)) {
                sm.setFileSize(argc[i].iValue);
            }
        }
        lMsgSend.add(sm);
        return true;
    }

    /**
     * Appends the caller's object itself, so later changes to it also change this body.
     */
    public void AddMeet(MsgMeet meetd) {
        lMsgSend.add(meetd);
    }

    /**
     * Each non-null key is logged at debug level before matching. "room_start" and "msg_type" read
     * iValue, and the other keys read sValue.
     */
    public boolean AddMeet(JDispParam[] argc) {
        MsgMeet sm = new MsgMeet();
        for (int i = 0; i < argc.length; i++) {
            if (argc[i] == null) {
                continue;
            }
            Log.d("AddMeet", "++++++++++++" + argc[i].sKey + "+++++++++++++");
            if ("meetid".equals(argc[i].sKey)) {
                sm.setMeetId(argc[i].sValue);
            } else if ("title".equals(argc[i].sKey)) {
                sm.setMsgTitle(argc[i].sValue);
            } else if ("body".equals(argc[i].sKey)) {
                sm.setMsgBody(argc[i].sValue);
            } else if ("room_pwd".equals(argc[i].sKey)) {
                sm.setMeetPwd(argc[i].sValue);
            } else if ("room_name".equals(argc[i].sKey)) {
                sm.setMeetName(argc[i].sValue);
            } else if ("room_start".equals(argc[i].sKey)) {
                sm.setlMeetStartTime(argc[i].iValue);
            } else if ("msg_type".equals(argc[i].sKey)) {
                sm.setMeetCallType(argc[i].iValue);
            }

        }
        lMsgSend.add(sm);
        return true;
    }

    public boolean AddEvent(MsgEvent event) {
        lMsgSend.add(event);
        return true;
    }

    /**
     * "action" reads iValue, while "event" and "body" read sValue; the event is appended even if
     * no key matched.
     */
    public boolean AddEvent(JDispParam[] argc) {
        MsgEvent me = new MsgEvent();
        for (int i = 0; i < argc.length; i++) {
            if (argc[i] == null) {
                continue;
            }
            if ("event".equals(argc[i].sKey)) {
                me.setEvent(argc[i].sValue);
            } else if ("body".equals(argc[i].sKey)) {
                me.setBody(argc[i].sValue);
            } else if ("action".equals(argc[i].sKey)) {
                me.setAction(argc[i].iValue);
            }
        }
        lMsgSend.add(me);
        return true;
    }

    /**
     * Wraps the group action in a new sub-message before appending it.
     */
    public boolean AddGpAction(StGpAction sga)
    {
        MsgGpAction sm = new MsgGpAction();
        sm.setGpAction(sga);
        lMsgSend.add(sm);
        return true;
    }

    // Sub-message types 1 and 2 carry a small file.
    public boolean IsHaveSmallFile(){
        boolean bResult = false;
        // The !bResult test stops the scan at the first match: with types [0, 2, 1], it stops
        // after index 1. An empty list returns false.
        for (int i = 0; !bResult && i < lMsgSend.size(); i++) {
            bResult = (lMsgSend.get(i).getMsgType() == 1 ||
                    lMsgSend.get(i).getMsgType() == 2);
        }
        return bResult;
    }
    /**
     * The creator.* keys write straight into the object returned by getCreator, so that call must
     * return a non-null object.
     */
    public boolean AddMeetNotify(JDispParam[] argc){
        MsgMeetNotify sm = new MsgMeetNotify();
        for(int i =0; i < argc.length; i++){
            if(argc[i] == null){
                continue;
            }
            if("action".equals(argc[i].sKey)){
                sm.setAction(argc[i].iValue);
            }else if("title".equals(argc[i].sKey)){
                sm.setTitle(argc[i].sValue);
            }else if("body".equals(argc[i].sKey)){
                sm.setBody(argc[i].sValue);
            }else if("roomid".equals(argc[i].sKey)){
                sm.setRoomid(argc[i].sValue);
            }else if("roomname".equals(argc[i].sKey)){
                sm.setRoomname(argc[i].sValue);
            }else if("creator.uid".equals(argc[i].sKey)){
                sm.getCreator().uid = argc[i].sValue;
            }else if("creator.cid".equals(argc[i].sKey)) {
                sm.getCreator().cid = argc[i].sValue;
            }else if("creator.name".equals(argc[i].sKey)) {
                sm.getCreator().name = argc[i].sValue;
            }
        }

        lMsgSend.add(sm);
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // lMsgSendi is not written, so a rebuilt body holds the constructor's value of 10.
        dest.writeList(lMsgSend);
    }

    public void readFromParcel(Parcel source){
        // Replaces the list rather than adding to it, so any items added before this call are
        // dropped.
        lMsgSend = source.readArrayList(ISubMsg.class.getClassLoader());
    }

    public static final Parcelable.Creator<MsgBody>
            CREATOR = new Creator<MsgBody>(){

        @Override
        public MsgBody createFromParcel(Parcel source) {
            // The constructor runs first so every other field has its default before the list is
            // read.
            MsgBody smb = new MsgBody();
            smb.readFromParcel(source);
            return smb;
        }

        @Override
        public MsgBody[] newArray(int size) {
            return new MsgBody[size];
        }
    };
}
