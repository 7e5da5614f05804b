/*
 * Wraps one ScanRoomInfo under a single data field.
 */
package com.mobile.cc.database.bean

class ScanRoomInfoData(val data: ScanRoomInfo)
