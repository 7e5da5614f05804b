/*
 * Carries one available flag that can be changed later through the public field.
 */
package app.state

class AvailableState(@JvmField var available: Boolean) {

    fun isAvailable(): Boolean {
        return available
    }
}
