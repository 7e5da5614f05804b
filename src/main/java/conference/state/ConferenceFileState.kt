/*
 * Mutable file-list state: flags, selected index, FileData entries and current name, all starting
 * empty, zero or false.
 */
package conference.state

class ConferenceFileState {
    var opened = false
    var loading = false
    var selectedIndex = 0
    var finished = false
    var files: ArrayList<FileData> = arrayListOf()
    var currentFileName = ""
}
