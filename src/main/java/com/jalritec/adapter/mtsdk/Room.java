/*
 * Holds the settings for a room: its name, two limits, roles, views and the media in, media out,
 * transcoding, notifying and SIP sections. The no-argument constructor only creates empty holders,
 * while the named constructor fills each section through its setDefault method and adds two roles
 * with full permissions. Getters and setters hand out and store the same references.
 */
package com.jalritec.adapter.mtsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Room {
    public String _id;
    public String name;
    public int participantLimit;
    public int inputLimit;

    public List<Role> roles;

    public List<View> views;

    public MediaIn mediaIn;

    public MediaOut mediaOut;

    public Transcoding transcoding;

    public Notifying notifying;

    public Sip sip;

    /**
     * Leaves name and _id null and both limits 0; the section objects are created but no
     * setDefault is called, and roles and views stay empty.
     */
    public Room() {
        roles=new ArrayList<>();
        views=new ArrayList<>();
        mediaIn = new MediaIn();
        mediaOut = new MediaOut();
        transcoding = new Transcoding();
        notifying = new Notifying();
        sip = new Sip("","","");
    }

    /**
     * _id is not set here, so it stays null until set_id is called.
     */
    public Room(String name) {
        this.name = name;
        participantLimit=-1;//参与人数
        inputLimit=-1;//输入人数

        roles=new ArrayList<>();
        //添加host角色
        Role host = new Role("host", UUID.randomUUID().toString(),15);
        roles.add(host);
        Role role = new Role("participant", UUID.randomUUID().toString(), 15);
        roles.add(role);

        views=new ArrayList<>();
        // The PC view is added before the mobile view, so index 0 of views is the PC default.
        View pc = new View();
        pc.setPcDefault();
        View mobile = new View();
        mobile.setMobileDefault();
        views.add(pc);
        views.add(mobile);

        mediaIn = new MediaIn();
        mediaIn.setDefault();
        mediaOut = new MediaOut();
        mediaOut.setDefault();
        transcoding = new Transcoding();
        transcoding.setDefault();
        notifying = new Notifying();
        notifying.setDefault();
        sip = new Sip("","","");
    }

    /**
     * Uses none of this object's fields; the result depends only on the three arguments.
     */
    public RoomConfig CreateRoomConfig(String name, String compere, Room room) {
        return new RoomConfig(name, compere, room);
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getParticipantLimit() {
        return participantLimit;
    }

    public void setParticipantLimit(int participantLimit) {
        this.participantLimit = participantLimit;
    }

    public int getInputLimit() {
        return inputLimit;
    }

    public void setInputLimit(int inputLimit) {
        this.inputLimit = inputLimit;
    }

    public List<Role> getRoles() {
        return roles;
    }

    public void setRoles(List<Role> roles) {
        this.roles = roles;
    }

    public List<View> getViews() {
        return views;
    }

    public void setViews(List<View> views) {
        this.views = views;
    }

    public MediaIn getMediaIn() {
        return mediaIn;
    }

    public void setMediaIn(MediaIn mediaIn) {
        this.mediaIn = mediaIn;
    }

    public MediaOut getMediaOut() {
        return mediaOut;
    }

    public void setMediaOut(MediaOut mediaOut) {
        this.mediaOut = mediaOut;
    }

    public Transcoding getTranscoding() {
        return transcoding;
    }

    public void setTranscoding(Transcoding transcoding) {
        this.transcoding = transcoding;
    }

    public Notifying getNotifying() {
        return notifying;
    }

    public void setNotifying(Notifying notifying) {
        this.notifying = notifying;
    }

    public Sip getSip() {
        return sip;
    }

    public void setSip(Sip sip) {
        this.sip = sip;
    }
}
