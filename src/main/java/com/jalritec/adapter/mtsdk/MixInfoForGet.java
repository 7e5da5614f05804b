package com.jalritec.adapter.mtsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * One mix of a room as the server reports it: manual or automatic layout, its regions and polling interval.
 */
public class MixInfoForGet {
    public String name;
    public boolean manual;
    public String layoutid;
    public int mixInterval;
    public List<RegionInfo> curLayout = new ArrayList<>();

    public boolean isManual() {
        return manual;
    }

    public List<RegionInfo> getCurLayout() {
        return curLayout;
    }

    public int getMixInterval() {
        return mixInterval;
    }
}
