/*
 * One mix setting to send; customLayout starts as an empty list, never null.
 */
package com.jalritec.adapter.mtsdk;

import java.util.ArrayList;
import java.util.List;

public class MixInfoForSet {
    public String name;
    public boolean manual;
    public String layoutid;
    public List<LayoutForSet> customLayout = new ArrayList<>();
}
