package com.calvovex.adapter.msgdefine.submsg;

/**
 * One part of a message body. Each subclass returns its own fixed type code: text 0, image 1,
 * voice 2, face 3, group action 4, meeting 5, event 6, meeting notice 7.
 */
public abstract class ISubMsg {
    public abstract int getMsgType();
}
