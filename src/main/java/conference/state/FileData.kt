/*
 * Pairs a file uri, fixed once created, with an id that can be reassigned.
 */
package conference.state

data class FileData(val uri: String, var id: String)
