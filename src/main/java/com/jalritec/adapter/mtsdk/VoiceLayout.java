package com.jalritec.adapter.mtsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout of the voice-activated mix: its id and regions.
 */
public class VoiceLayout {
    public String id;
    public String name;
    public List<RegionInfo> region = new ArrayList<>();
}
