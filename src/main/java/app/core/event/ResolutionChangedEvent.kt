package app.core.event

/**
 * Posted when the video resolution setting changes.
 */
class ResolutionChangedEvent
