/*
 * Plain holder for an icon, a flag string and a selection state.
 */
package com.mobile.cc.model;

import android.graphics.drawable.Drawable;

public class ImageModel {
    public String flag = null;
    public Drawable icon = null;
    public boolean isSelected = false;
}
