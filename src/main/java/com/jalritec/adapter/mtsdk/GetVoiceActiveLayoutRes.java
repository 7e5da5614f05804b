/*
 * The voice-activated layouts; the list starts empty, never null.
 */
package com.jalritec.adapter.mtsdk;

import java.util.ArrayList;
import java.util.List;

public class GetVoiceActiveLayoutRes {
    public List<VoiceLayout> layouts = new ArrayList<>();
}
