/*
 * Pairs two nullable RemoteStream references, one remote and one share, both reassignable.
 */
package conference.state

import owt.conference.RemoteStream

data class StreamData(
    var remoteStream: RemoteStream?, var shareStream: RemoteStream?
)
