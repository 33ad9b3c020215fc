/*
 * Shows toasts from any thread by posting to a main-looper Handler, and reuses one shared Toast so
 * that a new message replaces the one on screen instead of queuing. The lock guards that shared
 * Toast; on API level 14 and below the old toast is cancelled before its text is changed.
 */
package com.cybetix.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

public class InfoMessage {
	private static Handler handler = new Handler(Looper.getMainLooper());

	private static Toast toast = null;
	private static Object synObj = new Object();
	private static int sysVersion = Integer.parseInt(Build.VERSION.SDK);

	public static void showMessage(Context act, String msg) {
		showMessage(act, msg, Toast.LENGTH_SHORT);
	}

	public static void showMessage(Context act, int msg) {
		showMessage(act, act.getResources().getString(msg), Toast.LENGTH_SHORT);
	}

	public static void showMessage(final Context act, final String msg,
			final int len) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (synObj) {
					if (toast != null) {
						if (sysVersion <= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
							toast.cancel();
						}
						toast.setText(msg);
						toast.setDuration(len);
					} else {
						// The Toast is bound to the context of the first call, and its bottom
						// gravity is set only here.
						toast = Toast.makeText(act, msg, len);
						toast.setGravity(Gravity.BOTTOM, 0, 0);
					}
					toast.show();
				}
			}
		});
	}

}
