/*
 * Renders a window's root view off-screen into a PNG and returns the file. The activity overload
 * passes its decor view to the view overload, which measures, lays out, draws into an ARGB_8888
 * bitmap and compresses it to target/screenshots/<name>.png.
 */
package com.mobile.cc;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Draws an activity's window (decor view) into a PNG under target/screenshots/. */
final class Screens {
    private Screens() {}

    static File capture(Activity activity, String name) throws IOException {
        return capture(activity.getWindow().getDecorView(), name);
    }

    /** A window's root: an activity's fills the screen, a dialog's takes the size it asks for. */
    static File capture(View decor, String name) throws IOException {
        DisplayMetrics dm = decor.getResources().getDisplayMetrics();
        // A decor with no layout params, or with height MATCH_PARENT (-1), is measured EXACTLY to
        // the screen height; any other decor may take at most the screen height.
        boolean full = decor.getLayoutParams() == null || decor.getLayoutParams().height == -1;
        int mode = full ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST;
        decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, mode));
        // Layout must follow measure so that getWidth and getHeight below hold the measured size;
        // without it both stay zero.
        decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        // An existing file of the same name is overwritten.
        File out = new File(dir, name + ".png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }
}
