package app.core.base.event

/**
 * Posted when the invited members are confirmed, closing the invite screen.
 */
class FinishInviteEvent
