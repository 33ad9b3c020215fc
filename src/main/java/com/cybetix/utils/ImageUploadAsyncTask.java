/*
 * Compresses each file of an upload on a background thread, posts the form fields and files
 * through HttpRequest.post, and reports the outcome on the UI thread. doInBackground turns any
 * exception into the string "fail", and onPostExecute maps that string to httpError and any other
 * result to httpSuccess.
 */
package com.cybetix.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Map;

public class ImageUploadAsyncTask extends AsyncTask<Integer, Integer, String> {

	public static final double MAX_LEANTH = 400 * 1024;
	private Map<String, String> params;
	private Map<String, File> files;
	private String url;
	private HttpRequest.HttpRequestListener listener;

	public ImageUploadAsyncTask(Map<String, String> params, Map<String, File> files,
			String url, HttpRequest.HttpRequestListener listener) {
		this.params = params;
		this.files = files;
		this.url = url;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(Integer... params) {
		String result = "";
		try {
			int index = 0;
			// Each map value is replaced in place with its compressed copy, so the caller's map
			// ends up pointing at the new files named loadupImage0, loadupImage1 and so on.
			for (Map.Entry<String, File> entry : files.entrySet()) {
				entry.setValue(compressImage("loadupImage" + index++,
						entry.getValue()));
			}
			result = HttpRequest.post(url, this.params, files);
		} catch (Exception e) {
			e.printStackTrace();
			result = "fail";
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if ("fail".equals(result)) {
			listener.httpError();
		} else {
			listener.httpSuccess(result);
		}
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}

	private File compressImage(String fileName, File src) {
		Bitmap bitmap = BitmapFactory.decodeFile(src.getPath());
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Files of 409600 bytes or more are sampled down; e.g. 1,000,000 bytes gives be = 2, so
		// the decode keeps every second pixel in each direction. Smaller files are only re-saved.
		if (!(src.length() < MAX_LEANTH)) {
			int be = (int) (src.length() / MAX_LEANTH);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			ByteArrayInputStream isBm = new ByteArrayInputStream(
					baos.toByteArray());
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			newOpts.inJustDecodeBounds = false;
			newOpts.inSampleSize = be;// be=2压缩一半
			// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
			bitmap.recycle();
			bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
			try {
				baos.close();
				baos.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		String path = ImageUtil.saveMyBitmap(fileName, bitmap);
		File resultFile = new File(path);
		bitmap.recycle();
		return resultFile;
	}
}
