package app.core.base.event

/**
 * Posted after a local contact is added.
 */
class ContactAddedEvent
