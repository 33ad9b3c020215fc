package com.cybetix.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images from the network into ImageViews through VolleyTool's ImageLoader.
 */
public class ImageLoadUtil {

	/** The last url asked for each view, so a recycled row does not get an older image. */
	private static Map<ImageView, String> lastUrls = new WeakHashMap<ImageView, String>();

	/** Shows defaultResId while loading, on failure and when url is empty. Main thread only. */
	public static void loadImage(final ImageView view, final String url, final int defaultResId) {
		// Recorded before requesting, so an earlier request for the same view no longer matches
		// and drops its result; weak keys let dropped views be collected.
		lastUrls.put(view, url);
		view.setImageResource(defaultResId);
		if (TextUtils.isEmpty(url)) {
			return;
		}
		VolleyTool.getImageLoader().get(url, new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				// Volley first answers with a null bitmap when the image is not cached; the bitmap
				// comes in a later call.
				if (response.getBitmap() != null && url.equals(lastUrls.get(view))) {
					view.setImageBitmap(response.getBitmap());
				}
			}

			// A failure leaves the default image in place.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
}
