/*
 * Builds, shows and returns Android dialogs from inflated layouts: a bottom sheet menu, a titled
 * select menu, two-button and one-button message dialogs, a text input dialog and a progress
 * dialog. Each static method inflates a layout, creates a Dialog with a style, wires click
 * listeners, edits the window attributes, sets the content view and shows the dialog. It returns
 * the Dialog so the caller can dismiss it later. Menu choices reach the caller through
 * MenuListener and typed text through InputCallback. No state is kept between calls.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.util.DpUtils;

import com.mobile.widget.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Has no fields, so every call builds an independent dialog and nothing is reused across calls.
 */
public class DialogHelper {

    /**
     * Stacks one inflated button per item in the container, followed by the layout's own cancel
     * button. An item click passes the item text to listener and then cancels the dialog. With an
     * empty array only the cancel button appears.
     */
    public static Dialog showBottomMenu(Context context, String[] items, MenuListener listener, int style) {
        LinearLayout dialogView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.bottom_menu_layout, null);
        LinearLayout container = (LinearLayout) dialogView.findViewById(R.id.bottom_menu_item_container);
        // A style of 0 selects the default BottomMenu style; any other value is used as a style
        // resource id as given.
        Dialog customDialog = new Dialog(context, style == 0 ? R.style.BottomMenu : style);
        for (int i =0;i < items.length;i++) {
            // Dividers go only between items, so n items get n-1 lines; for example, 3 items get 2
            // dividers.
            if(i > 0) {
                TextView lineView = new TextView(context);
                // The height of 1 is a raw pixel rather than dp, unlike the 1dp divider in
                // showSelectMenu.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                lineView.setLayoutParams(params);
                lineView.setBackgroundColor(context.getResources().getColor(R.color.common_line_color));
                container.addView(lineView);
            }
            Button button = (Button) LayoutInflater.from(context).inflate(R.layout.bottom_menu_item, null);
            // The background depends on position: a lone item gets the standalone background, the
            // first gets the top one, the last gets the bottom one and the rest get the middle
            // one. For example, 3 items get top, mid and bottom.
            if(items.length == 1) {
                button.setBackgroundResource(R.drawable.bottom_menu_item_bg);
            } else if (i == 0) {
                button.setBackgroundResource(R.drawable.bottom_menu_top_item_bg);
            } else if(i == items.length-1) {
                button.setBackgroundResource(R.drawable.bottom_menu_bottom_item_bg);
            } else {
                button.setBackgroundResource(R.drawable.bottom_menu_mid_item_bg);
            }
            // The final local lets each anonymous listener capture the text of its own iteration.
            final String txtString = items[i];
            button.setText(items[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before the cancel, so it is still called while the dialog
                    // is showing.
                    listener.onItemClick(txtString);
                    customDialog.cancel();
                }
            });
            container.addView(button);
        }
        // Only this button calls onCancel. Closing by an outside tap or the back key cancels the
        // dialog without notifying listener.
        Button button = (Button) dialogView.findViewById(R.id.btn_bottom_menu_cancle);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
                customDialog.cancel();
            }
        });
        // These attributes are edited in place and handed back to the dialog by
        // onWindowAttributesChanged further down.
        WindowManager.LayoutParams localLayoutParams = customDialog.getWindow().getAttributes();
        localLayoutParams.x = 0;
        localLayoutParams.y = -1000;
        localLayoutParams.gravity = Gravity.BOTTOM;
        // The root view is at least the display's full width and height, so it covers the screen.
        // Its click listener then cancels the dialog on any tap that no item button consumes.
        dialogView.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        dialogView.setMinimumHeight(context.getResources().getDisplayMetrics().heightPixels);
        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.cancel();
            }
        });
        customDialog.onWindowAttributesChanged(localLayoutParams);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setCancelable(true);
        customDialog.setContentView(dialogView);

        // The dialog is shown only for an Activity that is not finishing. With any other context,
        // or a finishing activity, the dialog is still returned but never shown.
        if(context instanceof Activity) {
            Activity activity = (Activity) context;
            if(!activity.isFinishing()) {
                customDialog.show();
            }
        }
        return customDialog;
    }

    /**
     * Passes 0 for both colors, which keeps the text colors set by the layout.
     */
    public static Dialog showConfirmDialog(Context context, String title, final String mag, final String leftbtnStr,final String rightbtnStr,
        final View.OnClickListener leftBtnClickListener,final View.OnClickListener rightBtnClickListener) {
        return showConfirmDialogWithColors(context, title, mag, leftbtnStr, rightbtnStr, leftBtnClickListener, rightBtnClickListener, 0, 0);
    }

    /**
     * Shows a message dialog with up to two buttons. It can't be closed with back or by an outside
     * tap, so the buttons are the only way out. An empty label hides that button. Each click
     * dismisses first and then calls its listener if one was given.
     */
    public static Dialog showConfirmDialogWithColors(Context context, String title, final String mag, final String leftbtnStr,final String rightbtnStr,
                                        final View.OnClickListener leftBtnClickListener,final View.OnClickListener rightBtnClickListener,
                                        int leftTextColor, int rightTextColor) {
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_ui, null);
        final Dialog customDialog = new Dialog(context,R.style.BottomMenu2);
        // The minimum width is 80% of the screen; for example, 1080 px gives 864.
        view.setMinimumWidth((int)(context.getResources().getDisplayMetrics().widthPixels * 0.8));
        WindowManager.LayoutParams localLayoutParams = customDialog.getWindow().getAttributes();
        customDialog.onWindowAttributesChanged(localLayoutParams);
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.setCancelable(false);
        customDialog.setContentView(view);
        TextView titleTextView = (TextView)view.findViewById(R.id.comm_dialog_title);
        if(TextUtils.isEmpty(title)) {
            titleTextView.setVisibility(View.GONE);
        } else {
            titleTextView.setText(title);
        }
        final TextView msgtv = (TextView)view.findViewById(R.id.tv_msg);
        // The scrolling movement method lets a long message scroll inside its TextView.
        msgtv.setMovementMethod(ScrollingMovementMethod.getInstance());
        msgtv.setText(mag);
        TextView btnLeft = (TextView)view.findViewById(R.id.btn_left);
        if(TextUtils.isEmpty(leftbtnStr)) {
            btnLeft.setVisibility(View.GONE);
        } else {
            btnLeft.setText(leftbtnStr);
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDialog.dismiss();
                    if(leftBtnClickListener != null) {
                        leftBtnClickListener.onClick(v);
                    }
                }
            });
        }
        TextView btnRight = (TextView)view.findViewById(R.id.btn_right);
        if(TextUtils.isEmpty(rightbtnStr)) {
            btnRight.setVisibility(View.GONE);
        } else {
            btnRight.setText(rightbtnStr);
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDialog.dismiss();
                    if(rightBtnClickListener != null) {
                        rightBtnClickListener.onClick(v);
                    }
                }
            });
        }

        // The colors are color resource ids. Only positive values are applied, so 0 leaves the
        // layout color. The color is set even when the button itself is hidden.
        if(leftTextColor > 0) {
            btnLeft.setTextColor(context.getResources().getColor(leftTextColor));
        }

        if(rightTextColor > 0) {
            btnRight.setTextColor(context.getResources().getColor(rightTextColor));
        }
        customDialog.show();
        return customDialog;
    }


    /**
     * Shows a dialog with a single button whose label is always set from btnTxt. Back and outside
     * taps also close it, but only the button click reaches cancleListener, which is called after
     * the dismiss.
     */
    public static Dialog showSingleButtonDialog(Context context, String title, final String mag,final String btnTxt,final View.OnClickListener cancleListener) {
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_with_on_btn, null);
        final Dialog customDialog = new Dialog(context,R.style.BottomMenu2);
        view.setMinimumWidth((int)(context.getResources().getDisplayMetrics().widthPixels * 0.8));
        WindowManager.LayoutParams localLayoutParams = customDialog.getWindow().getAttributes();
        customDialog.onWindowAttributesChanged(localLayoutParams);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setCancelable(true);
        customDialog.setContentView(view);
        TextView titletxtTextView = (TextView)view.findViewById(R.id.comm_dialog_title);
        if(TextUtils.isEmpty(title)) {
            titletxtTextView.setVisibility(View.GONE);
        } else {
            titletxtTextView.setText(title);
        }
        final TextView msgtv = (TextView)view.findViewById(R.id.tv_msg);
        msgtv.setText(mag);
        TextView btnRight = (TextView)view.findViewById(R.id.btn_ok);
        btnRight.setText(btnTxt);
        btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDialog.dismiss();
                    if(cancleListener != null) {
                        cancleListener.onClick(v);
                    }
                }
        });

        customDialog.show();
        return customDialog;
    }

    /**
     * Works like showBottomMenu with an optional title. It has no cancel button, so
     * MenuListener.onCancel is never called here, and closing by an outside tap or back notifies
     * nothing.
     */
    public static Dialog showSelectMenu(Context context, String title, String[] items, MenuListener listener, int style) {
        LinearLayout dialogView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_select_menu_dialog, null);
        LinearLayout container = (LinearLayout) dialogView.findViewById(R.id.bottom_menu_item_container);
        Dialog customDialog = new Dialog(context, style == 0 ? R.style.BottomMenu : style);
        for (int i =0;i < items.length;i++) {
            if(i > 0) {
                ImageView lineView = new ImageView(context);
                // The divider is 1dp converted to pixels. Its background uses the title bar color,
                // and its image is a ColorDrawable in the common line color.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpUtils.dp2px(context, 1f));
                lineView.setLayoutParams(params);
                lineView.setBackgroundColor(context.getResources().getColor(R.color.title_bar_bg));
                lineView.setImageDrawable(new ColorDrawable(context.getResources().getColor(R.color.common_line_color)));
                container.addView(lineView);
            }
            TextView button = (TextView) LayoutInflater.from(context).inflate(R.layout.select_dialog_item, null);
            // Without a title, the title view and its separator are hidden and the backgrounds
            // follow showBottomMenu's scheme. With a title, the title sits at the top, so items
            // get middle backgrounds and only the last gets the bottom one.
            if (TextUtils.isEmpty(title)) {
                dialogView.findViewById(R.id.select_dialog_title).setVisibility(View.GONE);
                dialogView.findViewById(R.id.select_menu_first_line).setVisibility(View.GONE);
                if (items.length == 1) {
                    button.setBackgroundResource(R.drawable.bottom_menu_item_bg);
                } else if (i == 0) {
                    button.setBackgroundResource(R.drawable.bottom_menu_top_item_bg);
                } else if (i == items.length - 1) {
                    button.setBackgroundResource(R.drawable.bottom_menu_bottom_item_bg);
                } else {
                    button.setBackgroundResource(R.drawable.bottom_menu_mid_item_bg);
                }
            }else {
                if ( i == items.length - 1) {
                    button.setBackgroundResource(R.drawable.bottom_menu_bottom_item_bg);
                } else {
                    button.setBackgroundResource(R.drawable.bottom_menu_mid_item_bg);
                }
            }
            final String txtString = items[i];
            button.setText(items[i]);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(txtString);
                    customDialog.cancel();
                }
            });
            container.addView(button);
        }

        // The title text is set once, after the loop, and only when non-empty.
        if (!TextUtils.isEmpty(title)) {
            TextView titleTxt = (TextView) dialogView.findViewById(R.id.select_dialog_title);
            titleTxt.setText(title);
        }

        // Same bottom placement and full-screen, tap-to-cancel root as in showBottomMenu.
        WindowManager.LayoutParams localLayoutParams = customDialog.getWindow().getAttributes();
        localLayoutParams.x = 0;
        localLayoutParams.y = -1000;
        localLayoutParams.gravity = Gravity.BOTTOM;
        dialogView.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        dialogView.setMinimumHeight(context.getResources().getDisplayMetrics().heightPixels);
        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.cancel();
            }
        });
        customDialog.onWindowAttributesChanged(localLayoutParams);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.setCancelable(true);
        customDialog.setContentView(dialogView);

        if(context instanceof Activity) {
            Activity activity = (Activity) context;
            if(!activity.isFinishing()) {
                customDialog.show();
            }
        }

        return customDialog;
    }

    /**
     * 用户输入框
     */
    public static Dialog  showInputDialog(final Context context, final String title, String txtHint, final String leftbtnStr,final InputCallback confirmCallback) {
        final View view = LayoutInflater.from(context).inflate(R.layout.eidt_layout, null);
        final Dialog customDialog = new Dialog(context,R.style.BottomMenu2);
        // The view takes the full screen width, and the padding that follows leaves a 20dp inset
        // on each side.
        view.setMinimumWidth((int)(context.getResources().getDisplayMetrics().widthPixels));
        view.setPadding(DpUtils.dp2px(context, 20f), 0, DpUtils.dp2px(context, 20f), 0);
        WindowManager.LayoutParams localLayoutParams = customDialog.getWindow().getAttributes();
        customDialog.onWindowAttributesChanged(localLayoutParams);
        // Back still closes the dialog, but outside taps don't. Neither path calls
        // confirmCallback.
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.setCancelable(true);
        customDialog.setContentView(view);
        // The transparent window background lets only the layout's own background show.
        customDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        final EditText editText = (EditText)view.findViewById(R.id.txt_edit);
        if(!TextUtils.isEmpty(txtHint)) {
            // txtHint becomes the editable starting text, not a hint, so confirming without edits
            // returns it.
            editText.setText(txtHint);
            // 光标位置最多放在第50个字符后
            editText.setSelection(txtHint.length() > 50 ? 50 : txtHint.length());
        }
        // btn_left acts as confirm: it dismisses and then passes the trimmed text. For example, "
        // abc " is passed as "abc".
        TextView btnOK = (TextView)view.findViewById(R.id.btn_left);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                if(confirmCallback != null) {
                    confirmCallback.onConfirm(editText.getText().toString().trim());
                }
            }
        });

        // btn_right only dismisses the dialog and never calls the callback.
        View btnCancle = view.findViewById(R.id.btn_right);
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        if(!TextUtils.isEmpty(title)) {
            TextView titleTextView = (TextView)view.findViewById(R.id.input_dialog_title);
            titleTextView.setText(title);
        }
        // Focus is requested after show so the field has focus in the visible window before the
        // keyboard toggle runs.
        customDialog.show();
        editText.setFocusable(true);
        editText.requestFocus();

        // The task runs once, 200 ms later, on the Timer's own thread. Calling cancel inside run
        // ends the timer after that single run. Any exception while toggling the soft keyboard is
        // swallowed.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                timer.cancel();
                try {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(
                        android.content.Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(1, InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {

                }
            }
        }, 200);

        return customDialog;
    }

    /**
     * Receives the trimmed text only when the confirm button is pressed.
     */
    public interface  InputCallback {
        void onConfirm(String text);
    }

    /**
     * Shows a progress dialog on a transparent style. msg replaces the layout's text only when it
     * is non-empty. cancelAble controls closing by both back and outside taps, and the dialog is
     * shown for any context.
     */
    public static Dialog showProgressDialog(final Context context, String msg, boolean cancelAble) {
        final View view = LayoutInflater.from(context).inflate( R.layout.dialog_progress, null);
        final Dialog customDialog = new Dialog(context,R.style.DialogTransparentBG);
        if(!TextUtils.isEmpty(msg)) {
            TextView msgTex = (TextView) view.findViewById(R.id.dialog_msg);
            msgTex.setText(msg);
        }

        // The 300 values are raw pixels, not dp.
        view.setMinimumWidth(300);
        view.setMinimumHeight(300);
        WindowManager.LayoutParams localLayoutParams = customDialog.getWindow().getAttributes();
        customDialog.onWindowAttributesChanged(localLayoutParams);
        customDialog.setCanceledOnTouchOutside(cancelAble);
        customDialog.setCancelable(cancelAble);
        customDialog.setContentView(view);
        customDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        customDialog.show();
        return customDialog;
    }

    /**
     * onItemClick receives the label itself, so two items with the same text can't be told apart.
     * onCancel is called only from showBottomMenu's cancel button.
     */
    public interface MenuListener {
        void onItemClick(String text);
        void onCancel();
    }
}
