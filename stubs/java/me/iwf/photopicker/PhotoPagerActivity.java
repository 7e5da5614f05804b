package me.iwf.photopicker;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Stand-in for PhotoPicker's preview screen (JCenter only): shows one photo of the list at a time,
 * starting at current_item; a tap shows the next one.
 */
public class PhotoPagerActivity extends Activity {
    private ArrayList<String> photos;
    private int current;
    private ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photos = getIntent().getStringArrayListExtra(PhotoPreview.EXTRA_PHOTOS);
        if (photos == null || photos.isEmpty()) {
            finish();
            return;
        }
        current = Math.max(0, Math.min(getIntent().getIntExtra(PhotoPreview.EXTRA_CURRENT_ITEM, 0), photos.size() - 1));
        image = new ImageView(this);
        image.setOnClickListener(v -> show((current + 1) % photos.size()));
        setContentView(image);
        show(current);
    }

    private void show(int index) {
        current = index;
        image.setImageBitmap(BitmapFactory.decodeFile(photos.get(index)));
        setTitle((index + 1) + "/" + photos.size());
    }
}
