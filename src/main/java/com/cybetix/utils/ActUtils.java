package com.cybetix.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the live activities: each adds itself in onCreate and removes itself in onDestroy.
 */
public class ActUtils {

	/**
	 * Holds strong references, so an activity stays in memory until it removes itself.
	 */
	private static List<Activity> activities = new ArrayList<Activity>();

	public static void add(Activity activity) {
		activities.add(activity);
	}

	public static void remove(Activity activity) {
		activities.remove(activity);
	}
}
