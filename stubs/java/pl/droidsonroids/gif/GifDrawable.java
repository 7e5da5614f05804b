/*
 * Constructors read a resource or file whole, walk its blocks counting image descriptors and
 * adding graphic-control delays times ten, and decode it once with BitmapFactory into the single
 * bitmap that drawing and sizing use.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for android-gif-drawable's GifDrawable (the served AAR decodes with a native library that
 * has no build for this host). It reads the GIF's frame count and frame delays from the file's
 * blocks, and shows the first picture for every frame; data that is not a GIF throws GifIOException.
 */
public class GifDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Bitmap bitmap;
    private int numberOfFrames;
    private int duration;

    public GifDrawable(Resources res, int id) throws IOException {
        this(read(res.openRawResource(id)));
    }

    public GifDrawable(String filePath) throws IOException {
        this(read(new FileInputStream(filePath)));
    }

    private GifDrawable(byte[] data) throws GifIOException {
        if (data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
            throw new GifIOException("not a GIF");
        }
        try {
            int p = 13 + colorTable(data[10]);
            while (data[p] != 0x3B) {
                if (data[p] == 0x21) {
                    if ((data[p + 1] & 0xFF) == 0xF9) {
                        duration += ((data[p + 4] & 0xFF) | (data[p + 5] & 0xFF) << 8) * 10;
                    }
                    p = skipSubBlocks(data, p + 2);
                } else if (data[p] == 0x2C) {
                    numberOfFrames++;
                    p = skipSubBlocks(data, p + 11 + colorTable(data[p + 9]));
                } else {
                    throw new GifIOException("bad GIF block");
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new GifIOException("truncated GIF");
        }
        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null || numberOfFrames == 0) {
            throw new GifIOException("GIF without a picture");
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    private static int colorTable(byte packed) {
        return (packed & 0x80) != 0 ? 3 << ((packed & 7) + 1) : 0;
    }

    private static int skipSubBlocks(byte[] data, int p) {
        while (data[p] != 0) {
            p += (data[p] & 0xFF) + 1;
        }
        return p + 1;
    }

    public int getNumberOfFrames() {
        return numberOfFrames;
    }

    /** Total of the frame delays, in milliseconds. */
    public int getDuration() {
        return duration;
    }

    public Bitmap seekToFrameAndGet(int frameIndex) {
        // frameIndex is ignored and any index gives a copy of that bitmap, whereas the library
        // seeks to the asked frame.
        return bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, null, getBounds(), paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
