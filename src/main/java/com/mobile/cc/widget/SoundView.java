/*
 * Draws one of seven bitmaps as a level meter driven by a VoiceRecorder's amplitude. While talking
 * is true and a recorder is set, each onDraw reads the amplitude and maps it to a level from 0 to
 * 6. The shown level jumps up at once but falls by only one per frame. Each onDraw then schedules
 * the next redraw refreshInterval ms later. Draw offsets and measured size depend on screenWidth
 * and display density; the constructor decodes the bitmaps and recycleBitmaps releases them.
 */
package com.mobile.cc.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.mobile.cc.R;

import app.media.VoiceRecorder;

public class SoundView  extends View {
    public final String tag = getClass().getSimpleName();
    public Bitmap frame1 = null;
    public Bitmap frame2 = null;
    public Bitmap frame3 = null;
    public Bitmap frame4 = null;
    public Bitmap frame5 = null;
    public Bitmap frame6 = null;
    public Bitmap frame7 = null;
    public Paint paint;
    /**
     * Gates both the amplitude reading and the redraw loop; once false, onDraw stops scheduling
     * itself.
     */
    public boolean talking = false;
    public VoiceRecorder recorder;
    /**
     * Level currently shown; holds peaks and decays by one for each drawn frame.
     */
    public int currentLevel = 0;
    public int refreshInterval = 100;

    /**
     * At its default of 0, drawFrame and both measure methods take the smallest-screen branch
     * until a caller sets a width.
     */
    public int screenWidth;

    /**
     * Added to the base position that drawFrame picks from width and density.
     */
    public float offsetX = 0;
    /**
     * Recycles and nulls each frame in order. If a frame is already null, for example on a second
     * call, the resulting exception is caught and the frames after it are left untouched.
     */
    public void recycleBitmaps()
    {
        try
        {
            frame1.recycle(); frame1=null;
            frame2.recycle(); frame2=null;
            frame3.recycle(); frame3=null;
            frame4.recycle(); frame4=null;
            frame5.recycle(); frame5=null;
            frame6.recycle(); frame6=null;
            frame7.recycle(); frame7=null;
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    public float offsetY = 0;

    public SoundView(Context context, AttributeSet att)
    {
        super(context, att);
        loadBitmaps(context);
    }


    /**
     * A decode that throws stops the remaining decodes and leaves those frames null, which
     * drawFrame skips. The paint is built after the try, so it exists even then. Clearing recorder
     * keeps the view idle until setRecorder is called.
     */
    public final void loadBitmaps(Context context) {
        try {
            Resources res = getResources();
            frame1 = BitmapFactory.decodeResource(res, R.drawable.talk1);
            frame2 = BitmapFactory.decodeResource(res, R.drawable.talk2);
            frame3 = BitmapFactory.decodeResource(res, R.drawable.talk3);
            frame4 = BitmapFactory.decodeResource(res, R.drawable.talk4);
            frame5 = BitmapFactory.decodeResource(res, R.drawable.talk5);
            frame6 = BitmapFactory.decodeResource(res, R.drawable.talk6);
            frame7 = BitmapFactory.decodeResource(res, R.drawable.talk7);
        } catch (Exception ex) {
            Log.d(tag, ex.getMessage());
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        recorder = null;
    }

    public void setRecorder(VoiceRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (recorder != null && talking) {
            int amplitude = 0;
            try {
                // A failing read leaves amplitude at 0, which maps to level 0.
                amplitude = recorder.getAmplitude();
            }
            catch (Exception ex) {
                Log.d(tag, ex.getMessage());
            }

            int level = 0;
            // Three linear scales: below 2000, divide by 286 (1999 gives 6); from 2000 to 7999,
            // divide by 1000 (2000 gives 2, 7999 gives 7 before the cap); from 8000, divide by
            // 4681 (8000 gives 1, 32766 gives 6). 32767 and above gives 6, and 0 or less gives 0.
            if (amplitude > 0 && amplitude < 32767) {
                if (amplitude < 2000) {
                    level = amplitude / 286;
                } else if (amplitude >= 2000 && amplitude < 8000) {
                    level = amplitude / 1000;
                } else {
                    level = amplitude / 4681;
                }
            } else if(amplitude >= 32767) {
                level = 6;
            } else {
                level = 0;
            }

            if (level > 6) {
                level = 6;
            }

            // Peak hold: a louder reading raises currentLevel at once, while a quieter one is
            // ignored and the meter steps down one level per frame.
            if (level >= currentLevel) {
                currentLevel = level;
            }

            // Level 0 is drawn without decrementing, so currentLevel never goes below 0.
            if (currentLevel == 0) {
                drawFrame(currentLevel, canvas);
            }
            else {
                drawFrame(currentLevel, canvas);
                currentLevel--;
            }
        }

        if (talking) {
            // Reposts itself every refreshInterval ms while talking, even with no recorder set.
            postInvalidateDelayed(refreshInterval);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces the size from super with the density-based sizes below.
        this.setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));

    }

    /**
     * Picks a base position from screen width and density, then draws the frame for levelNumber;
     * values outside 0 to 6 draw nothing.
     */
    public void drawFrame(int levelNumber, Canvas canvas)
    {
        int x = 0;
        int y = 0;
        int density = getResources().getDisplayMetrics().densityDpi;
        // Example: width 1080 at 480 dpi takes the first branch (34, 50), 720 at 320 dpi the
        // second (22, 35), and 480 at 240 dpi the third (15, 25). A combination matching no
        // branch, such as 500 at exactly 300 dpi, draws at 0, 0 and ignores offsetX and offsetY.
        if (screenWidth > 1000 && density < 500 && density > 320)
        {
            x = (int) (offsetX + 34);
            y = (int) (offsetY + 50);
        }
        else if (screenWidth > 700 && density > 300)
        {
            x = (int) (offsetX + 22);
            y = (int) (offsetY + 35);
        }
        else if (screenWidth > 320 && density < 300 && density > 160)
        {
            x = (int)(offsetX + 15);
            y = (int)(offsetY + 25);
        }
        else if (screenWidth <= 320 || density <= 160)
        {
            x = (int) (offsetX + 8);
            y = (int) (offsetY + 13);
        }
        switch (levelNumber)
        {
            case 0:
                if (frame1 != null)
                {
                    canvas.drawBitmap(frame1, x, y, paint);
                }
                try { Thread.sleep(100); } catch (InterruptedException e) { e.printStackTrace(); }
                break;

            case 1:
                if (frame2 != null)
                {
                    canvas.drawBitmap(frame2, x, y, paint);
                }
                try { Thread.sleep(100); } catch (InterruptedException e) { e.printStackTrace(); }
                break;

            case 2:
                if (frame3 != null)
                {
                    canvas.drawBitmap(frame3, x, y, paint);
                }
                try { Thread.sleep(100); } catch (InterruptedException e) { e.printStackTrace(); }
                break;

            case 3:
                if (frame4 != null)
                {
                    canvas.drawBitmap(frame4, x, y, paint);
                }
                try { Thread.sleep(100); } catch (InterruptedException e) { e.printStackTrace(); }
                break;

            case 4:
                if (frame5 != null)
                {
                    canvas.drawBitmap(frame5, x, y, paint);
                }
                try { Thread.sleep(100); } catch (InterruptedException e) { e.printStackTrace(); }
                break;

            case 5:
                if (frame6 != null)
                {
                    canvas.drawBitmap(frame6, x, y, paint);
                }
                try { Thread.sleep(100); } catch (InterruptedException e) { e.printStackTrace(); }
                break;

            case 6:
                if (frame7 != null)
                {
                    canvas.drawBitmap(frame7, x, y, paint);
                }
                try { Thread.sleep(100); } catch (InterruptedException e) { e.printStackTrace(); }
                break;
        }
    }

    /**
     * Unlike drawFrame's else-if chain, these tests are separate ifs, so a later match overrides
     * an earlier one. Width 1080 at 480 dpi passes both the first and second tests and ends at
     * 150, not 200. Sizes are raw pixels, and no match gives 0.
     */
    public final int measureHeight(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int density = getResources().getDisplayMetrics().densityDpi;

        if (mode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = size;
        } else {
            if (screenWidth > 1000 && density < 500 && density > 320)
            {
                result = 200;
            }
            if (screenWidth > 700 && density > 300) {
                result = 150;
            }
            if (screenWidth > 320 && density > 160 && density < 300) {
                result = 100;
            }
            if (screenWidth <= 320 || density <= 160) {
                result = 50;
            }

            if (mode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by
                // measureSpec
                result = Math.min(result, size);
            }
        }
        return result;
    }

    /**
     * Same scheme as measureHeight: width 1080 at 480 dpi ends at 95 rather than 120. 500 px at
     * exactly 300 dpi matches no test and measures 0 unless the spec is EXACTLY.
     */
    public final int measureWidth(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int density = getResources().getDisplayMetrics().densityDpi;

        if (mode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = size;
        } else {
            if (screenWidth > 1000 && density < 500 && density > 320)
            {
                result = 120;
            }
            if (screenWidth > 700 && density > 300) {
                result = 95;
            }
            if (screenWidth > 320 && density < 300 && density > 160) {
                result = 70;
            }
            if (screenWidth <= 320 || density <= 160) {
                result = 45;
            }


            if (mode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by
                // measureSpec
                result = Math.min(result, size);
            }
        }

        return result;
    }
}
