/*
 * Creates photo files under the app directory, launches camera, gallery and crop intents, and
 * fixes photos: each is downsampled toward 600 by 600, decoded as RGB_565, rotated upright by its
 * stored degree and rewritten as JPEG at quality 90. The public fixPhoto overloads choose source
 * and destination paths and run the private worker on the calling thread, while fixPhotoList runs
 * it for a whole list on a new thread. The worker is synchronized on the class, so fixes from
 * several threads run one at a time.
 */
package com.cybetix.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PhotoUtil {

	public static interface PhotoFixCallbackListener {
		void onFixed(String filePath);
	}

	public static interface PhotoListFixCallbackListener {
		void onFixed(ArrayList<String> filePathList);
	}

	@SuppressLint("SimpleDateFormat")
	public static File newPhotoFile(String otherStamp) {
		File file = null;
		try {
			file = new File(FileUtil.getAppPath(), "Photo");
		} catch (Exception e) {
			Log.e("创建相册文件夹失败", e.getMessage());
		}
		if (file != null && !file.exists()) {
			file.mkdirs();
		}
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		// Names follow Photo + yyyyMMddHHmmss + optional stamp + .jpg, so two calls in the same
		// second with the same stamp give the same file.
		String name = "Photo" + timeStamp + (otherStamp == null ? "" : otherStamp) + ".jpg";
		return new File(file, name);
	}

	public static File newPhotoFile(String path, String name) {
		File file = null;
		try {
			file = new File(FileUtil.getAppPath(), path);
		} catch (Exception e) {
			Log.e("创建相册文件夹失败", e.getMessage());
		}
		if (file != null && !file.exists()) {
			file.mkdirs();
		}
		return new File(file, name + ".jpg");
	}

	public static File takePhotoIntent(Activity ac, int ReqCode) {
		// The camera writes the shot to the EXTRA_OUTPUT uri, so the returned file is where the
		// caller finds it after the result.
		File file = PhotoUtil.newPhotoFile(null);
		Intent intent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE, null);
		Uri uri = Uri.fromFile(file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		ac.startActivityForResult(intent, ReqCode);
		return file;
	}

	public static File choosePhotoIntent(Activity ac, int ReqCode) {
		File file = PhotoUtil.newPhotoFile(null);
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		ac.startActivityForResult(intent, ReqCode);
		return file;
	}

	public static void cropPhotoIntent(Activity activity,
			Uri uri, int Reqest, Uri outUri,
			int outX, int outY) {
		// Asks for a square crop scaled to 800 by 800 pixels and written to outUri; return-data is
		// false, so no bitmap comes back in the result intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		
		intent.putExtra("scale", true);
		
		// aspectX aspectY是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
		// outputX,outputY 是剪切的图片的宽高
		intent.putExtra("outputX", 800); 
        intent.putExtra("outputY", 800);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);

		activity.startActivityForResult(intent, Reqest);
	}

	private static final int quality = 90;// 压缩图片的质量

	private synchronized static void fixPhoto(Context context, String src,
			String dest, int quality,
			PhotoFixCallbackListener fixCallbackListener) {
		int degree = ImageUtil.readPhotoDegree(src);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(src, options);
		/********************** 压缩的部分逻辑 begin *****************************/
		int width = options.outWidth;
		int height = options.outHeight;

		int reqWidth = 600, reqHeight = 600;

		// The rotated photo's width and height trade places so the sample size is worked out on
		// the upright size: a 4000 by 3000 file at 90 degrees is measured as 3000 by 4000.
		if (degree == 90 || degree == 270) {// 判断照片旋转角度,长宽变化.
			int temp = width;
			width = height;
			height = temp;
		}

		options.inSampleSize = ImageUtil.calculateZoomSize(width, height, reqWidth,
				reqHeight);

		/********************** 压缩的部分逻辑 end *****************************/
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.RGB_565; // 默认是Bitmap.Config.ARGB_8888
															// ,
															// 使用Bitmap.Config.RGB_565会使内存消耗更少
		options.inPurgeable = true;// 同时设置才会有效,使Bitmap对象在内存不足时可以被回收
		options.inInputShareable = true;// 当系统内存不够时候图片自动被回收

		// Second decode, now of the pixels, using the sample size found from the bounds-only
		// decode above.
		Bitmap bitmap = BitmapFactory.decodeFile(src, options);

		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);

		OutputStream outputStream = null;
		try {
			outputStream = new BufferedOutputStream(new FileOutputStream(dest));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		if (outputStream != null) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
		}
		try {
			if (outputStream != null) {
				outputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The callback fires with dest whether or not the stream opened, so it signals completion
		// rather than a successful write.
		if (fixCallbackListener != null) {
			fixCallbackListener.onFixed(dest);
		}
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle(); // 回收图片所占的内存
			System.gc(); // 提醒系统及时回收
		}
	}

	public static void fixPhoto(Context context, String filePath,
			PhotoFixCallbackListener fixCallbackListener) {
		// Writes the fixed image over the source file.
		fixPhoto(context, filePath, filePath, quality, fixCallbackListener);
	}

	public static void fixPhoto(Context context, Uri uri,
			PhotoFixCallbackListener fixCallbackListener) {
		// A content uri is resolved to a file path, and the result goes to a new timestamped Photo
		// file, leaving the source untouched.
		fixPhoto(context, ImageUtil.getFilePath4Uri(context, uri),
				newPhotoFile(null).getAbsolutePath(), quality,
				fixCallbackListener);
	}
	
	public static void fixPhotoList(final Context context, final ArrayList<String> files,
			final PhotoListFixCallbackListener fixCallbackListener){
		// Output paths are made before the thread starts, one per input, as Photo<time>m<i>.jpg in
		// the Photo folder; the shared time and the index keep them apart within one call.
		final ArrayList<String> results = new ArrayList<>();
		long time = System.currentTimeMillis();
		for (int i = 0; i < files.size(); i++) {
			results.add(FileUtil.newFile("Photo", "Photo" + time + "m" + i + ".jpg").getAbsolutePath());
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < files.size(); i++) {
					fixPhoto(context, files.get(i), results.get(i), quality, null);
				}
				// Called on the worker thread after every file is done, not on the UI thread.
				fixCallbackListener.onFixed(results);
			}
		}).start();
	}

	public static String saveBitmap2SD(String sharePhotoName, Bitmap viewBitmap) {
		// Writes to Image/<name>.jpg at quality 90 and recycles the given bitmap, so the caller
		// must not use it afterwards; the path is returned even when the file could not be opened.
		File file = PhotoUtil.newPhotoFile("Image", sharePhotoName);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			/** 保存到指定的文件 **/
			viewBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);

		} catch (FileNotFoundException e) {
			Log.e("FileNotFoundException", e.getMessage());
		} finally {
			try {
				if (fos != null) {
					fos.flush();
					fos.close();
				}
			} catch (IOException e) {
				Log.e("IOException", e.getMessage());
			}

			if (viewBitmap != null && !viewBitmap.isRecycled()) {
				viewBitmap.recycle(); // 回收图片所占的内存
				System.gc(); // 提醒系统及时回收
			}
		}

		return file.getAbsolutePath();
	}
}
