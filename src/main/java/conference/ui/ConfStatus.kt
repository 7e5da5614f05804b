/*
 * Holds the local microphone, camera, controller-display and screen-sharing flags; isAudioOff and
 * isVideoOff write through to microphoneOn and cameraOn.
 */
package conference.ui

data class ConfStatus(
    var microphoneOn: Boolean = false,

    var cameraOn: Boolean = true,

    var controllerDisplay: Boolean = false,

    var screenSharing: Boolean = false
) {
    /** The reverse of microphoneOn and of cameraOn. */
    var isAudioOff: Boolean
        get() = !microphoneOn
        set(value) { microphoneOn = !value }
    var isVideoOff: Boolean
        get() = !cameraOn
        set(value) { cameraOn = !value }
}
