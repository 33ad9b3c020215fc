package com.cybetix.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cybetix.ForeplayApplication;

/**
 * Static helpers on the application context: resources, sizes, inflation, the main thread,
 * toasts and starting screens.
 */
public class UIHelper {

	/**
	 * Bound to the main looper, so tasks posted from any thread run on the main thread.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());

	public static Context getContext() {
		return ForeplayApplication.getInstance();
	}

	/** Runs the task on the main thread. */
	public static boolean post(Runnable runnable) {
		// False when the task could not be queued, as when the looper is quitting.
		return handler.post(runnable);
	}

	/** Inflates a layout without a parent; the caller adds the view. */
	public static View inflate(int id) {
		// With no parent, the root's layout_ attributes are not applied.
		return View.inflate(getContext(), id, null);
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 33 dp at density 1.5 is 49.5, giving 50.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static String getString(int id) {
		return getContext().getResources().getString(id);
	}

	public static int getColor(int id) {
		return getContext().getResources().getColor(id);
	}

	/** A copy of the bitmap with rounded corners of the given radius in pixels. */
	public static Bitmap getRoundImage(Bitmap bitmap, float radius) {
		// ARGB_8888 so the cut corners can be transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		// Order matters: the rounded shape is drawn first, then SRC_IN keeps the bitmap only where
		// that shape is.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** Centres the dialog's window at the given share of the screen width, its height wrapping the content. */
	public static void setDialogWidth(Dialog dialog, double percent) {
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams params = window.getAttributes();
		// percent is a fraction: 0.8 on a 1080 px wide screen gives 864 px.
		params.width = (int) (getScreenWidth(dialog.getContext()) * percent);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
	}

	/** Shows a toast from any thread; a null message (absent from an answer) shows nothing. */
	public static void showToastSafe(String msg) {
		if (msg == null) {
			return;
		}
		InfoMessage.showMessage(getContext(), msg);
	}

	/** Starts a screen from the application context, which needs a new task flag. */
	public static void startActivity(Intent intent) {
		// This changes the caller's intent; without the flag, starting from a non-activity context
		// throws.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
	}
}
