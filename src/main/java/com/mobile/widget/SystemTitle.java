package com.mobile.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar of most screens: a left button (back icon and/or text), a centred title with an
 * optional second line, and a right button that is either text or an image. Buttons stay hidden
 * until a setter shows them.
 */
public class SystemTitle extends RelativeLayout {
    private final TextView leftView;
    private final TextView titleView;
    private final TextView secTitleView;
    private final TextView rightView;
    private final ImageView rightImage;

    public SystemTitle(Context context) {
        this(context, null);
    }

    public SystemTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.system_title_layout, this, true);
        leftView = findViewById(R.id.system_title_left_text);
        titleView = findViewById(R.id.system_title_text);
        secTitleView = findViewById(R.id.system_title_sec_text);
        rightView = findViewById(R.id.system_title_right_text);
        rightImage = findViewById(R.id.system_title_right_image);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
        titleView.setVisibility(VISIBLE);
    }

    public void setTitle(String text) {
        setTitleText(text);
    }

    public void showTitle(String text) {
        setTitleText(text);
    }

    public void hideTitle() {
        titleView.setVisibility(GONE);
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTitleColor(int color) {
        setTitleTextColor(color);
    }

    public void setSecTitleText(String text) {
        secTitleView.setText(text);
        secTitleView.setVisibility(VISIBLE);
    }

    public void hideSecTitle() {
        secTitleView.setVisibility(GONE);
    }

    /**
     * Text with the back icon before it; an empty text leaves the icon alone.
     */
    public void setLeftButton(String text, OnClickListener listener) {
        setLeftButton(text, listener, true);
    }

    public void setLeftButton(String text, OnClickListener listener, boolean showBackIcon) {
        leftView.setText(text);
        leftView.setCompoundDrawablesWithIntrinsicBounds(showBackIcon ? R.drawable.ic_back : 0, 0, 0, 0);
        leftView.setOnClickListener(listener);
        leftView.setVisibility(VISIBLE);
    }

    public void setBackButton(String text, OnClickListener listener) {
        setLeftButton(text, listener);
    }

    /**
     * Text only; the back icon shows when there is no text, so the button is never blank.
     */
    public void setLeftText(String text, OnClickListener listener) {
        setLeftButton(text, listener, TextUtils.isEmpty(text));
    }

    /**
     * An icon alone that closes the screen holding the bar.
     */
    public void setLeftIcon(int resId) {
        leftView.setText("");
        leftView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        leftView.setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
        leftView.setVisibility(VISIBLE);
    }

    public void setLeftButtonColor(int color) {
        leftView.setTextColor(color);
    }

    public void setRightButton(String text, OnClickListener listener) {
        rightImage.setVisibility(GONE);
        rightView.setText(text);
        rightView.setOnClickListener(listener);
        rightView.setVisibility(VISIBLE);
    }

    public void setRightButton(int resId, OnClickListener listener) {
        rightView.setVisibility(GONE);
        rightImage.setImageResource(resId);
        rightImage.setOnClickListener(listener);
        rightImage.setVisibility(VISIBLE);
    }

    public void setRightText(String text, OnClickListener listener) {
        setRightButton(text, listener);
    }

    /**
     * Changes the text of the right button and keeps its listener.
     */
    public void setRightText(String text) {
        rightView.setText(text);
    }

    public void setRightImage(int resId, OnClickListener listener) {
        setRightButton(resId, listener);
    }

    public void hideRightButton() {
        rightView.setVisibility(GONE);
        rightImage.setVisibility(GONE);
    }

    public void setRightButtonColor(int color) {
        rightView.setTextColor(color);
    }

    public void setRightTextColor(int color) {
        setRightButtonColor(color);
    }
}
