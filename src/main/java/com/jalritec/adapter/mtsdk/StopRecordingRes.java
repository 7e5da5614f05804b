/*
 * Reply to a stopped recording; it declares no fields.
 */
package com.jalritec.adapter.mtsdk;

public class StopRecordingRes {
}
