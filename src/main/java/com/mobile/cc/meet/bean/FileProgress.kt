/*
 * Holds playback progress. allProgress is rounded up to whole thousands when read, so 1500 reads
 * as 2000.
 */
package com.mobile.cc.meet.bean

class FileProgress(var currentProgress:Long, allProgress:Long) {
    var allProgress:Long = allProgress
        get() = (Math.ceil(field / 1000.0) * 1000).toLong()
}
