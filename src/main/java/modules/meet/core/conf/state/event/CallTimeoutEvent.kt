package modules.meet.core.conf.state.event

/**
 * Posted when a call to a not-joined participant went unanswered for its 60 seconds.
 */
class CallTimeoutEvent
