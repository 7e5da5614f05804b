package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for donglua's PhotoPicker (me.iwf.photopicker, JCenter only): starts the picker screen
 * for a result; the picked file paths come back in the extra KEY_SELECTED_PHOTOS.
 */
public class PhotoPicker {
    public static final int REQUEST_CODE = 233;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    static final String EXTRA_GRID_COLUMN = "column";
    static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        private final Intent intent = new Intent();

        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            intent.putExtra(EXTRA_MAX_COUNT, photoCount);
            return this;
        }

        public PhotoPickerBuilder setGridColumnCount(int columnCount) {
            intent.putExtra(EXTRA_GRID_COLUMN, columnCount);
            return this;
        }

        /** The stand-in's grid has no camera cell, so only false is honoured. */
        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            intent.putExtra(EXTRA_SHOW_CAMERA, showCamera);
            return this;
        }

        public void start(Activity activity) {
            intent.setClass(activity, PhotoPickerActivity.class);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
