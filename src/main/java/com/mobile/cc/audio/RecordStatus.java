/*
 * Enumerates five recording states: start, stop, cancel, restart and idle.
 */
package com.mobile.cc.audio;

public enum RecordStatus
{
    START,
    STOP,
    CANCEL,
    RESTART,
    IDLE
}
