/*
 * Mutable holder for two strings, an origin and a participant, read and written through getters
 * and setters; both start null.
 */
package com.mobile.cc.meet.bean;

public class WillDisconnectedMessageBean {

    private String origin;
    private String participant;

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getParticipant() {
        return participant;
    }

    public void setParticipant(String participant) {
        this.participant = participant;
    }
}
