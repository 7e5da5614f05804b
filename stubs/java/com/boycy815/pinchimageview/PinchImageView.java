package com.boycy815.pinchimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for PinchImageView (com.boycy815:pinchimageview, JCenter only): an ImageView; the pinch
 * zoom gesture is left out, as the app only shows a picture in it.
 */
public class PinchImageView extends ImageView {

    public PinchImageView(Context context) {
        super(context);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
