package com.kongzue.dialog.v3;

import android.content.DialogInterface;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.TextInfo;

/**
 * Stand-in for Kongzue DialogV3's MessageDialog (not served by any registry): shows an AppCompat
 * AlertDialog with the title, message and buttons set, calls the button listeners, and closes the
 * dialog unless a listener returns true.
 */
public class MessageDialog extends BaseDialog {
    private final AppCompatActivity context;
    private String title;
    private String message;
    private TextInfo titleTextInfo;
    private String okButton;
    private String cancelButton;
    private OnDialogButtonClickListener onOkButtonClickListener;
    private OnDialogButtonClickListener onCancelButtonClickListener;
    private boolean cancelable = true;
    private AlertDialog dialog;

    private MessageDialog(AppCompatActivity context) {
        this.context = context;
    }

    public static MessageDialog build(AppCompatActivity context) {
        return new MessageDialog(context);
    }

    public MessageDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public MessageDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public MessageDialog setTitleTextInfo(TextInfo titleTextInfo) {
        this.titleTextInfo = titleTextInfo;
        return this;
    }

    public MessageDialog setOkButton(String okButton) {
        this.okButton = okButton;
        return this;
    }

    public MessageDialog setOkButton(String okButton, OnDialogButtonClickListener listener) {
        this.okButton = okButton;
        this.onOkButtonClickListener = listener;
        return this;
    }

    public MessageDialog setCancelButton(String cancelButton, OnDialogButtonClickListener listener) {
        this.cancelButton = cancelButton;
        this.onCancelButtonClickListener = listener;
        return this;
    }

    public MessageDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public MessageDialog show() {
        // This is always a platform AppCompat AlertDialog, because DialogSettings.style is never
        // read here, unlike Kongzue DialogV3, which lays the dialog out in the style that is set.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title).setMessage(message).setCancelable(cancelable);
        if (okButton != null) builder.setPositiveButton(okButton, null);
        if (cancelButton != null) builder.setNegativeButton(cancelButton, null);
        dialog = builder.create();
        dialog.setOnDismissListener(d -> isShow = false);
        dialog.show();
        isShow = true;
        bind(DialogInterface.BUTTON_POSITIVE, onOkButtonClickListener);
        bind(DialogInterface.BUTTON_NEGATIVE, onCancelButtonClickListener);
        TextView titleView = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        if (titleView != null && titleTextInfo != null) {
            if (titleTextInfo.getFontSize() > 0) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleTextInfo.getFontSize());
            }
            if (titleTextInfo.getFontColor() != null) titleView.setTextColor(titleTextInfo.getFontColor());
        }
        return this;
    }

    private void bind(int which, OnDialogButtonClickListener listener) {
        if (dialog.getButton(which) == null) return;
        dialog.getButton(which).setOnClickListener(v -> {
            if (listener == null || !listener.onClick(this, v)) dialog.dismiss();
        });
    }
}
