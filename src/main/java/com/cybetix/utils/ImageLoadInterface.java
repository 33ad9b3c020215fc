/*
 * Groups three one-method callbacks that deliver a Bitmap, a boolean availability flag and a local
 * path.
 */
package com.cybetix.utils;

import android.graphics.Bitmap;

public interface ImageLoadInterface {

	interface ImageLoadCallBack {

		void callBack(Bitmap bitmap);

	}

	interface ImageAvailableCallBack {

		void clallBack(boolean available);

	}

	interface ChooseImageCallBack {

		void clallBack(String localPath);

	}
}
