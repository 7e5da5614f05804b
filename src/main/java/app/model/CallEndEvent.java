package app.model;

/**
 * Posted when an incoming call is cancelled before it is answered.
 */
public class CallEndEvent {
}
