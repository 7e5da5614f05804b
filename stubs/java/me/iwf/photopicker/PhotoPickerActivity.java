/*
 * Shows MediaStore image paths in a grid and returns the picks; unlike the library's picker it has
 * no folder list, camera cell or preview, and cells decode their files on the UI thread.
 */
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;

/**
 * Stand-in for PhotoPicker's picker screen (JCenter only): a grid of the device's images, newest
 * first; a tap selects or unselects one (up to MAX_COUNT), OK returns the selected paths.
 */
public class PhotoPickerActivity extends Activity {
    private final ArrayList<String> selected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int maxCount = getIntent().getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, 9);
        int columns = getIntent().getIntExtra(PhotoPicker.EXTRA_GRID_COLUMN, 3);
        int size = getResources().getDisplayMetrics().widthPixels / columns;
        ArrayList<String> photos = new ArrayList<>();
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) photos.add(cursor.getString(0));
        }
        GridView grid = new GridView(this);
        grid.setNumColumns(columns);
        grid.setAdapter(new ArrayAdapter<String>(this, 0, photos) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                ImageView image = view instanceof ImageView ? (ImageView) view : new ImageView(getContext());
                image.setLayoutParams(new AbsListView.LayoutParams(size, size));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setImageURI(Uri.fromFile(new File(getItem(position))));
                image.setAlpha(selected.contains(getItem(position)) ? 0.5f : 1f);
                return image;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            String path = photos.get(position);
            // The list keeps tap order, which is the order of the returned paths.
            if (!selected.remove(path) && selected.size() < maxCount) selected.add(path);
            ((ArrayAdapter<?>) grid.getAdapter()).notifyDataSetChanged();
        });
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, selected));
            finish();
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(done);
        setContentView(root);
    }
}
