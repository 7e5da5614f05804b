package com.mobile.cc.model

/**
 * The update server's answer to a version check. code 2 means a newer version is offered; version
 * is that version's number and fileinfo.url where its APK is downloaded. isForce marks an update
 * that cannot be put off.
 */
class UpdateInfo {
    var code: Int = 0
    var isForce: Boolean = false
    var version = Version()
    var fileinfo = FileInfo()

    class Version {
        var main: Int = 0
        var minor: Int = 0
        var revision: Int = 0
        var build: Int = 0
    }

    class FileInfo {
        var url: String = ""
    }
}
