package com.kongzue.dialog.util;

/**
 * Stand-in for Kongzue DialogV3's BaseDialog (not served by any registry): isShow is true while the
 * dialog is on screen.
 */
public abstract class BaseDialog {
    public boolean isShow;
}
