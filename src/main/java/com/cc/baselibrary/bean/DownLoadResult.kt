/*
 * Mutable download progress record that starts with zero counts and state COMPLETE.
 */
package com.cc.baselibrary.bean

class DownLoadResult {
    enum class State {
        DOWNLOADING, COMPLETE, ERROR
    }

    var total: Long = 0
    var current: Long = 0
    var state: State = State.COMPLETE
    var errorMsg: String? = null
}
