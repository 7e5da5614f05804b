package com.kongzue.dialog.util;

/**
 * Stand-in for Kongzue DialogV3's TextInfo (not served by any registry): font size (dp) and color of
 * a dialog text; what is not set keeps the theme's value.
 */
public class TextInfo {
    private int fontSize = -1;
    private Integer fontColor;

    public int getFontSize() {
        return fontSize;
    }

    public TextInfo setFontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public Integer getFontColor() {
        return fontColor;
    }

    public TextInfo setFontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }
}
