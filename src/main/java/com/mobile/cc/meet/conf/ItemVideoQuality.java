/*
 * Three video quality choices: automatic, quality first, or fluency first.
 */
package com.mobile.cc.meet.conf;

public enum ItemVideoQuality {
    VIDEO_AUTO,
    VIDEO_QUALITY_PREFER,
    VIDEO_FLUENCY_PREFER

}
