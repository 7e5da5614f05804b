/*
 * Carries one read-only audible flag, readable as a field or through isAudible().
 */
package app.state

class AudibleState(@JvmField val audible: Boolean) {
    fun isAudible(): Boolean {
        return this.audible
    }
}
