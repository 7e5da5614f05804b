/*
 * Holds one layout region. It is used both in status reports, through MixInfoForGet.curLayout, and
 * in voice layouts, through VoiceLayout.region.
 */
package com.jalritec.adapter.mtsdk;

/**
 * One region of a layout: its place as fractions of the picture and, in a mix, the user shown there.
 */
public class RegionInfo {
    public String id;
    public String shape;
    /**
     * Each edge and size is a fraction num/den of the whole picture. For example, left_num 1 with
     * left_den 2 puts the left edge at the middle.
     */
    public int left_num;
    public int left_den;
    public int top_num;
    public int top_den;
    public int width_num;
    public int width_den;
    public int height_num;
    public int height_den;
    public String streamId;
    public String name;
    public String cid;
    public String uid;
    public String ptid;
    public boolean fixed;

    /**
     * Leaves every int at 0, every String null and fixed false.
     */
    public RegionInfo() {
    }

    /**
     * Takes all sixteen fields in declaration order, with each place fraction given as numerator,
     * then denominator.
     */
    public RegionInfo(String id, String shape, int left_num, int left_den, int top_num, int top_den, int width_num, int width_den, int height_num, int height_den, String streamId, String name, String cid, String uid, String ptid, boolean fixed) {
        this.id = id;
        this.shape = shape;
        this.left_num = left_num;
        this.left_den = left_den;
        this.top_num = top_num;
        this.top_den = top_den;
        this.width_num = width_num;
        this.width_den = width_den;
        this.height_num = height_num;
        this.height_den = height_den;
        this.streamId = streamId;
        this.name = name;
        this.cid = cid;
        this.uid = uid;
        this.ptid = ptid;
        this.fixed = fixed;
    }
}
