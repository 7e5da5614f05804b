package com.kongzue.dialog.util;

/**
 * Stand-in for Kongzue DialogV3's DialogSettings (com.kongzue.dialog:dialog, not served by any registry):
 * the global dialog style the app sets at start.
 */
public class DialogSettings {

    public enum STYLE {
        STYLE_MATERIAL, STYLE_KONGZUE, STYLE_IOS
    }

    public static STYLE style = STYLE.STYLE_MATERIAL;
}
