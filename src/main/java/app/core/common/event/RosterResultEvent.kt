package app.core.common.event

/**
 * Posted when a roster update arrives.
 */
class RosterResultEvent
