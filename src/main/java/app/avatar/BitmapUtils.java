package app.avatar;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;

import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

	/**
	 * 保存bitmap至指定目录文件（图片）
	 * 
	 * @param savePath
	 * @param bitmap
	 * @param inKB
	 * @return
	 */
	public static File saveBitmapToFile(String savePath, Bitmap bitmap,
			int inKB, Bitmap.CompressFormat format) {
		// Compression runs before the file is touched, so the whole encoded buffer exists before
		// anything is written.
		byte[] buffer = compressBitmap(bitmap, inKB, format);
		try {
			File file = new File(savePath);
			// If the file already exists, createNewFile returns false, and the FileOutputStream
			// below truncates it anyway.
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(buffer);
			} finally {
				fos.close();
			}
			return file;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Both failure branches print the stack trace and return null, so callers must check
			// for null.
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 将指定bitmap图片压缩到指定大小，低于inKB即可
	 * 
	 * @param bitmap
	 * @param inKB
	 * @return
	 */
	public static byte[] compressBitmap(Bitmap bitmap, int inKB,
			Bitmap.CompressFormat format) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		// 设置最大值，压缩到指定大小
		int maxSize = inKB * 1024;
		// An inKB of 0 means there is no limit, and the bitmap is encoded once at quality 100.
		if (maxSize != 0) { // 压缩至最大值
			int count = 0;
			do {
				// Resetting discards the previous attempt, so the stream holds only the latest
				// encoding.
				baos.reset();
				bitmap.compress(format, quality, baos);
				count++;
				// There are at most four attempts, with qualities 100, 60, 36 and 21 (36*0.6=21.6
				// truncates to 21). If the output is still over maxSize after quality 21, it is
				// returned anyway, so the result can exceed the limit.
				quality = (int) (quality * 0.6);
			} while (baos.size() > maxSize && count < 4);
		} else { // 不压缩
			bitmap.compress(format, quality, baos);
		}
		byte[] bytes = baos.toByteArray();
		return bytes;
	}

	/**
	 * 获取指定目录的拍摄图片至内存，并压缩至指定大小
	 * 
	 * @param path
	 * @return
	 */
	public static Bitmap decodeSampledBitmap(String path, int minWidth,
			int destHeight) {
		// degree stays 0 when EXIF cannot be read or the orientation is not one of the three plain
		// rotations below, so the image is left unrotated.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels, which the
		// sample-size calculation needs.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		options.inSampleSize = calculateInSampleSize(options, minWidth,
				destHeight);
		options.inJustDecodeBounds = false;
		System.gc();
		Bitmap src = BitmapFactory.decodeFile(path, options);

		if (degree > 0) {
			Matrix matrix = new Matrix();
			matrix.setRotate(degree);
			// After the real decode, outWidth and outHeight hold the sampled size, so this covers
			// the whole decoded bitmap.
			Bitmap bitmap = Bitmap.createBitmap(src, 0, 0, options.outWidth,
					options.outHeight, matrix, true);
			// The source is recycled only once a rotated copy exists; otherwise the unrotated
			// source is returned.
			if (bitmap != null) {
				src.recycle();
				return bitmap;
			}
		}

		return src;
	}

	/**
	 * 计算缩放比例
	 * 
	 * @param options
	 *            ：decodeFile的属性，必须设置inJustDecodeBounds为true,但是返回的数据不包含图片。用于获取图片原有的大小
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Only the shorter side is compared, and only when it exceeds 720. Example: a 3000x4000
		// portrait with reqWidth 480 gives round(6.25)=6. A ratio below 0.5 rounds to 0, which
		// BitmapFactory treats as 1.
		int inSampleSize = 1;
		int outHeight = options.outHeight;
		int outWidth = options.outWidth;
		if (outHeight > outWidth) {
			if (outWidth > 720) {
				inSampleSize = Math.round((float) outWidth / (float) reqWidth);
			}
		} else if (outHeight < outWidth) {
			if (outHeight > 720) {
				inSampleSize = Math
						.round((float) outHeight / (float) reqHeight);
			}
		} else {
			if (outHeight > 720) {
				inSampleSize = Math
						.round((float) outHeight / (float) reqHeight);
			}
		}

		return inSampleSize;
	}

	/**
	 * 获取选择照片物理路径
	 * 
	 * @param context
	 * @param imageUrl
	 * @return
	 */
	public static String getRealPathFromUri(Context context, String imageUrl) {
		String result = null;
		if (Scheme.ofUri(imageUrl) == Scheme.FILE) {
			// crop strips the scheme prefix and leaves the plain path.
			result = Scheme.FILE.crop(imageUrl);
		} else if(Scheme.ofUri(imageUrl)==Scheme.CONTENT){
			String[] proj = { Media.DATA };
			// managedQuery requires context to be an Activity; any other Context fails the cast
			// with ClassCastException.
			Cursor cursor = ((Activity)context).managedQuery(Uri.parse(imageUrl), proj, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				for (int i = 0;i<cursor.getColumnCount();i++){
				}
				int column_index = cursor.getColumnIndexOrThrow(Media.DATA);
				if (cursor.getCount() > 0 && cursor.moveToFirst()) {
					result = cursor.getString(column_index);
				}
			}
 		}
		// Returns null for other schemes, or when the query yields no row.
		return result;
	}
}
