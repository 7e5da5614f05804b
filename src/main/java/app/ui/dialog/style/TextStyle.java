package app.ui.dialog.style;

/**
 * Font size (dp) and color of a dialog text; what is not set keeps the theme's value.
 */
public class TextStyle {
    private int fontSize = -1;
    private Integer fontColor;

    public int getFontSize() {
        return fontSize;
    }

    public TextStyle setFontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public Integer getFontColor() {
        return fontColor;
    }

    public TextStyle setFontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }
}
