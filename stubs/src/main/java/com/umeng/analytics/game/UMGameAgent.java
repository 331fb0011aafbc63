package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

/**
 * Stands in for Umeng's game statistics: every call is written to the Android log under the tag
 * "UMGameAgent" and sent nowhere.
 */
public class UMGameAgent {
	private static final String TAG = "UMGameAgent";

	public static void startLevel(String level) {
		Log.i(TAG, "startLevel " + level);
	}

	public static void finishLevel(String level) {
		Log.i(TAG, "finishLevel " + level);
	}

	public static void failLevel(String level) {
		Log.i(TAG, "failLevel " + level);
	}

	/**
	 * Context is ignored here, whereas Umeng's SDK uses it to record the event.
	 */
	public static void onEvent(Context context, String eventId) {
		Log.i(TAG, "onEvent " + eventId);
	}
}
