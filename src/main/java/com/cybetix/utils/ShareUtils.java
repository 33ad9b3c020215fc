/*
 * Reads and writes boolean and string values in one private SharedPreferences file named
 * Constants.SP_NAME. Each put opens an editor and commits right away, so the write finishes before
 * the method returns.
 */
package com.cybetix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cybetix.Constants;

/**
 * Reads and writes the app's preferences, kept under Constants.SP_NAME.
 */
public class ShareUtils {

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getSp(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		// commit writes synchronously; its boolean result is not returned to the caller.
		getSp(context).edit().putBoolean(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return getSp(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		getSp(context).edit().putString(key, value).commit();
	}
}
