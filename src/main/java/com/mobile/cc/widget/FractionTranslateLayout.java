/*
 * Maps a fraction of the layout's own width to its x position through a getFractionX/setFractionX
 * pair, the getter-setter form an ObjectAnimator property named fractionX can drive. onSizeChanged
 * records the width; until the first size arrives the layout stays at x 0. Each set also adjusts
 * alpha and then notifies the listener.
 */
package com.mobile.cc.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FractionTranslateLayout extends RelativeLayout {
    public float fraction;
    public int layoutWidth;
    public OnLayoutTranslateListener listener;

    public FractionTranslateLayout(Context context) {
        super(context);
    }

    public FractionTranslateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FractionTranslateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.layoutWidth = w;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public float getFractionX() {
        return this.fraction;
    }

    @SuppressLint("NewApi")
    public void setFractionX(float fraction) {
        this.fraction = fraction;
        float x = 0;
        if (this.layoutWidth > 0) {
            // Example: width 1080 and fraction -0.5 put the layout at x -540, half off the left
            // edge.
            x = this.layoutWidth * fraction;
        }
        setX(x);

        // if animation finished, hide all views on layout
        if (fraction == 1f || fraction == -1f) {
            // Exactly plus or minus one means shifted a full width, so the layout is made
            // transparent; any other value restores full opacity if it isn't already.
            setAlpha(0f);
        } else if (fraction < 1f || fraction > -1f) {
            // if animation starts, show all views on layout
            if (getAlpha() != 1f) {
                setAlpha(1f);
            }
        }

        // The listener sees the raw fraction after position and alpha are updated.
        if (this.listener != null) {
            listener.onFractionChanged(this, fraction);
        }
    }

    public void setOnLayoutTranslateListener(OnLayoutTranslateListener l) {
        this.listener = l;
    }

    public static interface OnLayoutTranslateListener {
        public void onFractionChanged(FractionTranslateLayout layout, float fraction);
    }
}
