/*
 * Mutable status bar state: a gone flag and optional text content that is null by default.
 */
package conference.state

data class StatusBar(
    var gone: Boolean,
    var content: String? = null
)
