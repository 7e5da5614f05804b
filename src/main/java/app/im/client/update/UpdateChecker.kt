package app.im.client.update

/**
 * Keeps the automatic update check to once per process: the main screen asks before adding its
 * update fragment.
 */
object UpdateChecker {
    private var checked = false

    /**
     * False on the first call in this process, true on every later one.
     */
    @Synchronized
    fun hasCheckedUpdate(): Boolean {
        val before = checked
        checked = true
        return before
    }
}
