package com.jalritec.adapter.mtsdk;

import com.mobile.cc.meet.bean.Area;

public class RegionNode {
    public String id;
    public String shape;
    public Area area;

    /**
     * Leaves id and shape null; only area is created.
     */
    public RegionNode() {
        area = new Area("", "", "", "");
    }

    /**
     * The four strings go to Area as its left, top, width and height.
     */
    public RegionNode(String id_, String shape_, String l, String t, String w, String h) {
        id = id_;
        shape = shape_;
        area = new Area(h, l, t, w);
    }

    public String getId() {
        return id;
    }

    public String getShape() {
        return shape;
    }

    public Area getArea() {
        return area;
    }
}
