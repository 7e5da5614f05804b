// Stand-in for the patched OWT conference client library (owt.conference, not served).
package owt.conference;

public enum RecordingStatus { START, END }
