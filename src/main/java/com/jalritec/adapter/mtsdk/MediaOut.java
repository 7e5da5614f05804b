package com.jalritec.adapter.mtsdk;

/**
 * The formats a room sends out: the same lists and defaults as the formats it takes in.
 */
public class MediaOut extends MediaIn {
}
