package app.base.core.event

/**
 * Asks the main screen to remove its meeting control bar.
 */
class CloseMeetControlEvent
