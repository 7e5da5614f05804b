package com.jalritec.adapter.mtsdk;

/**
 * One region of a custom layout to set, with the user placed in it; place and size are "num/den" fractions.
 */
public class LayoutForSet {
    public String id;
    public String name;
    public String cid;
    public String uid;
    public String streamId;
    public String shape;
    public String left;
    public String top;
    public String width;
    public String height;

    public LayoutForSet(String id, String name, String cid, String uid, String streamId, String shape, String left, String top, String width, String height) {
        this.id = id;
        this.name = name;
        this.cid = cid;
        this.uid = uid;
        this.streamId = streamId;
        this.shape = shape;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }
}
