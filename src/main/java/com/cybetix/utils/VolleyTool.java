/*
 * Sends GET and POST requests through one lazily created Volley queue. BeanRequest turns each
 * answer body into text, then into an instance of the caller's class with Gson, or leaves it as
 * text when that class is null. The reqCode given to get or post comes back with every answer or
 * error, so one listener can serve several requests. The ImageLoader shares the same queue and an
 * in-memory cache.
 */
package com.cybetix.utils;

import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.cybetix.Constants;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One Volley queue for the whole app. The body is parsed with Gson into the given bean class, or
 * handed back as a String when the class is null; answers and errors arrive on the main thread
 * with the caller's request code.
 */
public class VolleyTool {

	public interface HTTPListener {
		<T> void onResponse(T t, int requestCode);

		void onErrorResponse(VolleyError error, int requestCode);
	}

	private static RequestQueue queue;
	private static ImageLoader imageLoader;
	private static Gson gson = new Gson();

	/**
	 * Created on first use from the application context, so it outlives any one screen.
	 */
	private static RequestQueue getQueue() {
		if (queue == null) {
			queue = Volley.newRequestQueue(UIHelper.getContext());
		}
		return queue;
	}

	/** GET with the params appended to the url as a query string; params may be null. */
	public static void get(String url, Map<String, String> params, HTTPListener listener, int reqCode, Class<?> cls) {
		if (params != null && !params.isEmpty()) {
			// Example: url "a/b?x=1" with params {k: "v w"} becomes "a/b?x=1&k=v+w"; each pair
			// ends with '&', and the last one is cut off below.
			StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? "&" : "?");
			try {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// A null value is sent as an empty one, as in "k=".
					String value = entry.getValue() == null ? "" : entry.getValue();
					sb.append(URLEncoder.encode(entry.getKey(), Constants.CODE_TYPE)).append('=')
							.append(URLEncoder.encode(value, Constants.CODE_TYPE)).append('&');
				}
			} catch (UnsupportedEncodingException e) {
				// Thrown only if Constants.CODE_TYPE names a charset the platform does not know.
				throw new RuntimeException(e);
			}
			url = sb.substring(0, sb.length() - 1);
		}
		getQueue().add(new BeanRequest(Request.Method.GET, url, null, null, listener, reqCode, cls));
	}

	/** POST with a JSON body. */
	public static void post(String url, JSONObject json, HTTPListener listener, int reqCode, Class<?> cls) {
		String body = json == null ? null : json.toString();
		getQueue().add(new BeanRequest(Request.Method.POST, url, body, null, listener, reqCode, cls));
	}

	/** POST with form params. */
	public static void post(String url, Map<String, String> params, HTTPListener listener, int reqCode, Class<?> cls) {
		// Form params are encoded into the body by Volley's default getBody through
		// BeanRequest.getParams.
		getQueue().add(new BeanRequest(Request.Method.POST, url, null, params, listener, reqCode, cls));
	}

	public static ImageLoader getImageLoader() {
		if (imageLoader == null) {
			// The cache limit is one eighth of the maximum heap in bytes, and sizeOf counts each
			// bitmap in bytes, so both use the same unit.
			final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
					(int) (Runtime.getRuntime().maxMemory() / 8)) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getByteCount();
				}
			};
			imageLoader = new ImageLoader(getQueue(), new ImageLoader.ImageCache() {
				@Override
				public Bitmap getBitmap(String url) {
					return cache.get(url);
				}

				@Override
				public void putBitmap(String url, Bitmap bitmap) {
					cache.put(url, bitmap);
				}
			});
		}
		return imageLoader;
	}

	private static class BeanRequest extends Request<Object> {
		private final String jsonBody;
		private final Map<String, String> params;
		private final HTTPListener listener;
		private final int reqCode;
		private final Class<?> cls;

		BeanRequest(int method, String url, String jsonBody, Map<String, String> params,
				HTTPListener listener, int reqCode, Class<?> cls) {
			// No error listener goes to Volley, because deliverError is overridden to log the
			// error and report it with the request code.
			super(method, url, null);
			this.jsonBody = jsonBody;
			this.params = params;
			this.listener = listener;
			this.reqCode = reqCode;
			this.cls = cls;
		}

		@Override
		protected Map<String, String> getParams() {
			return params;
		}

		@Override
		public String getBodyContentType() {
			// A JSON body gets its own content type; otherwise Volley's default form-encoded type
			// is used.
			return jsonBody != null ? "application/json; charset=utf-8" : super.getBodyContentType();
		}

		@Override
		public byte[] getBody() throws AuthFailureError {
			if (jsonBody == null) {
				// Volley's default body encodes getParams and is null when there are none, as for
				// a GET.
				return super.getBody();
			}
			try {
				return jsonBody.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				return null;
			}
		}

		@Override
		protected Response<Object> parseNetworkResponse(NetworkResponse response) {
			try {
				// UTF-8 unless the Content-Type names another charset.
				String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
				// Any failure here, such as malformed JSON for the class, becomes a ParseError and
				// reaches deliverError, not deliverResponse.
				Object result = cls == null ? text : gson.fromJson(text, cls);
				return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
			} catch (Exception e) {
				return Response.error(new ParseError(e));
			}
		}

		@Override
		protected void deliverResponse(Object response) {
			// Volley calls this on the main thread, so the listener may touch views.
			listener.onResponse(response, reqCode);
		}

		@Override
		public void deliverError(VolleyError error) {
			Log.w("VolleyTool", getUrl() + ": " + VolleyErrorHelper.getMessage(error, UIHelper.getContext()), error);
			listener.onErrorResponse(error, reqCode);
		}
	}
}
