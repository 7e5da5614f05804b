/*
 * Maps touches to the 27 entries by dividing the view's height into equal cells. onTouchEvent
 * turns the finger's y into an index and reports it to the listener and the bound text view only
 * when it changes. It resets choose on release or cancel. onDraw colors the entry at choose blue
 * and the rest gray. The listener and text view are both optional.
 */
package com.mobile.cc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Letter index beside the contact list: A to Z and '#' drawn top to bottom. Touching or dragging
 * over it reports the letter under the finger and shows it in the bound text view until release.
 */
public class SideBar extends View {
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    public OnTouchingLetterChangedListener listener;
    public TextView textDialog;
    public int choose = -1;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each entry's text baseline sits at the bottom of its cell. For example, a 540 px view
        // gives 20 px cells and a baseline of 520 for Z.
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.BLUE : Color.GRAY);
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: y 270 in a 540 px view gives 270 / 540 * 27 = 13.5, which truncates to 13, "N".
        // A y at or past the bottom gives 27 or more and fails the range check below.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (textDialog != null) {
                textDialog.setVisibility(View.INVISIBLE);
            }
        } else if (index != choose && index >= 0 && index < LETTERS.length) {
            choose = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
            if (textDialog != null) {
                textDialog.setText(LETTERS[index]);
                textDialog.setVisibility(View.VISIBLE);
            }
        }
        invalidate();
        // Returning true keeps the later MOVE and UP events of the gesture coming to this view.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
