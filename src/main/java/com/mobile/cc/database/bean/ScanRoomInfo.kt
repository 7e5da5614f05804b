/*
 * Holds the room ID and host passcode read from a scanned room.
 */
package com.mobile.cc.database.bean

data class ScanRoomInfo(val roomId: String, val hostPasscode: String)
