package app.avatar;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;

/**
 * Avatar photo for devices whose camera or gallery cannot crop into a file: the picture chosen
 * from the gallery (request 160) or taken by the camera (161) is cropped to a 256x256 square that
 * comes back as a bitmap (127 from the gallery, 128 from the camera) to {@link PhotoCallback#onPhotoResult}.
 */
public class PhotoPicker {

    public interface PhotoCallback {
        void onPhotoResult(Bitmap bitmap, int requestCode);

        void onPhotoCancel();

        void onErrorMessage(String message);

        Activity getContext();
    }

    private static PhotoPicker instance;

    public static synchronized PhotoPicker getInstance() {
        if (instance == null) {
            instance = new PhotoPicker();
        }
        return instance;
    }

    public Intent createCameraIntent() {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    }

    public Intent createGalleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        return intent;
    }

    public void handleActivityResult(PhotoCallback callback, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            callback.onPhotoCancel();
            return;
        }
        Bitmap bitmap = data.getParcelableExtra("data");
        if (requestCode == 160 || requestCode == 161) {
            int cropCode = requestCode == 160 ? 127 : 128;
            // The camera without an output file hands back only a small bitmap: it is used as it is.
            if (data.getData() == null) {
                deliver(callback, bitmap, cropCode);
                return;
            }
            Intent crop = new Intent("com.android.camera.action.CROP");
            crop.setDataAndType(data.getData(), "image/*");
            crop.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            crop.putExtra("crop", "true");
            crop.putExtra("aspectX", 1);
            crop.putExtra("aspectY", 1);
            crop.putExtra("outputX", 256);
            crop.putExtra("outputY", 256);
            crop.putExtra("return-data", true);
            try {
                callback.getContext().startActivityForResult(crop, cropCode);
            } catch (ActivityNotFoundException e) {
                callback.onErrorMessage(e.getMessage());
            }
        } else if (requestCode == 127 || requestCode == 128) {
            if (bitmap == null && data.getData() != null) {
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(callback.getContext().getContentResolver(), data.getData());
                } catch (IOException e) {
                    callback.onErrorMessage(e.getMessage());
                    return;
                }
            }
            deliver(callback, bitmap, requestCode);
        }
    }

    private void deliver(PhotoCallback callback, Bitmap bitmap, int requestCode) {
        if (bitmap == null) {
            callback.onErrorMessage("no picture");
        } else {
            callback.onPhotoResult(bitmap, requestCode);
        }
    }
}
