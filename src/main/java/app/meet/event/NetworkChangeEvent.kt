/*
 * Event holding a mutable insert flag; compared by identity, not value.
 */
package app.meet.event

class NetworkChangeEvent(var insert: Boolean)
