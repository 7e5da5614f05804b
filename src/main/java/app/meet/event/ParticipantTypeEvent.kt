/*
 * Event carrying one integer type; a plain class, so compared by identity.
 */
package app.meet.event

class ParticipantTypeEvent(val type: Int)
