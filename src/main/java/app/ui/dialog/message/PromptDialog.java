package app.ui.dialog.message;

import android.util.TypedValue;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

import app.ui.dialog.style.TextStyle;

/**
 * Prompt with a title, an optional message and up to two buttons, built like Kongzue's
 * MessageDialog: the cancel button sits on the left and the ok button on the right, each with its
 * own text style. A button closes the dialog unless its listener returns true. isShow is true
 * while the dialog is on screen.
 */
public class PromptDialog extends BaseDialog {
    private final AppCompatActivity activity;
    private String title;
    private String message;
    private String okText;
    private String cancelText;
    private OnDialogButtonClickListener okListener;
    private OnDialogButtonClickListener cancelListener;
    private TextStyle leftTextStyle;
    private TextStyle rightTextStyle;
    private boolean cancelable = true;

    private PromptDialog(AppCompatActivity activity) {
        this.activity = activity;
    }

    public static PromptDialog build(AppCompatActivity activity) {
        return new PromptDialog(activity);
    }

    public PromptDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public PromptDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public PromptDialog setLeftTextStyle(TextStyle style) {
        leftTextStyle = style;
        return this;
    }

    public PromptDialog setRightTextStyle(TextStyle style) {
        rightTextStyle = style;
        return this;
    }

    public PromptDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public PromptDialog setOkButton(String text, OnDialogButtonClickListener listener) {
        okText = text;
        okListener = listener;
        return this;
    }

    public PromptDialog setCancelButton(String text, OnDialogButtonClickListener listener) {
        cancelText = text;
        cancelListener = listener;
        return this;
    }

    public PromptDialog show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title).setMessage(message).setCancelable(cancelable);
        if (okText != null) builder.setPositiveButton(okText, null);
        if (cancelText != null) builder.setNegativeButton(cancelText, null);
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(d -> isShow = false);
        dialog.show();
        isShow = true;
        bindButton(dialog, dialog.getButton(AlertDialog.BUTTON_POSITIVE), okListener, rightTextStyle);
        bindButton(dialog, dialog.getButton(AlertDialog.BUTTON_NEGATIVE), cancelListener, leftTextStyle);
        return this;
    }

    private void bindButton(AlertDialog dialog, Button button, OnDialogButtonClickListener listener, TextStyle style) {
        if (style != null) {
            if (style.getFontSize() > 0) button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, style.getFontSize());
            if (style.getFontColor() != null) button.setTextColor(style.getFontColor());
        }
        button.setOnClickListener(v -> {
            if (listener == null || !listener.onClick(this, v)) dialog.dismiss();
        });
    }
}
