package com.cybetix.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;

/**
 * Photo helpers: rotation from EXIF, sample size, file path of a gallery Uri, saving.
 */
public class ImageUtil {

	/** The EXIF rotation of a JPEG file: 0, 90, 180 or 270. */
	public static int readPhotoDegree(String path) {
		try {
			// A missing tag counts as normal; mirrored orientations also give 0.
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/** The largest power of two sample size that keeps both sides at or above the requested size. */
	public static int calculateZoomSize(int width, int height, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		// Doubles while both halved sides still reach the request: 4000x3000 for 1000x750 gives 4,
		// since 8 would make the width 500. A request larger than the image gives 1.
		while (width / (inSampleSize * 2) >= reqWidth && height / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/** The file path behind a file:// Uri or a gallery content:// Uri, or null. */
	public static String getFilePath4Uri(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		// Reads the media DATA column of the first row; null when there is no row.
		Cursor cursor = context.getContentResolver().query(uri,
				new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	/** Saves the bitmap as a JPEG under the app's Image folder and returns its path. */
	public static String saveMyBitmap(String name, Bitmap bitmap) {
		return PhotoUtil.saveBitmap2SD(name, bitmap);
	}
}
