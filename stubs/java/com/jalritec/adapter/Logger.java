// Stand-in for the meeting SDK's native logger, com.jalritec.adapter.Logger (native library, not
// served): the SDK's log goes to the Java log.
package com.jalritec.adapter;

public class Logger {
    private static boolean open;

    public static void aclLogOpen() {
        open = true;
    }
}
