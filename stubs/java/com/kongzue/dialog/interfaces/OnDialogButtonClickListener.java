package com.kongzue.dialog.interfaces;

import android.view.View;

import com.kongzue.dialog.util.BaseDialog;

/**
 * Stand-in for Kongzue DialogV3's button listener (not served by any registry). Returning true keeps
 * the dialog open.
 */
public interface OnDialogButtonClickListener {
    boolean onClick(BaseDialog baseDialog, View v);
}
