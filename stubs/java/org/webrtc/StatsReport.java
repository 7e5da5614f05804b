// Stand-in for WebRTC's legacy org.webrtc.StatsReport (native media library, not served).
package org.webrtc;

public class StatsReport {
    public static class Value {
        public final String name;
        public final String value;

        public Value(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    public final String id;
    public final String type;
    public final Value[] values;

    /**
     * No timestamp field, unlike the library's legacy StatsReport.
     */
    public StatsReport(String id, String type, Value[] values) {
        this.id = id;
        this.type = type;
        this.values = values;
    }
}
