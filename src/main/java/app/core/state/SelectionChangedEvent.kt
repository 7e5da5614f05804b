package app.core.state

/**
 * Posted when the selected members change.
 */
class SelectionChangedEvent
