/*
 * Data event carrying one lock flag; equal flags give equal events.
 */
package app.meet.event

data class LockRoomEvent(val lock: Boolean)
