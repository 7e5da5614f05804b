/*
 * Plain holder of an error code, error message and room token.
 */
package com.mobile.cc.meet.bean;

public class RoomStatus {

    public String errorCode;
    public String errorMsg;
    public String roomToken;

}
