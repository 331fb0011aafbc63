/*
 * Each call logs through Gdx.app, so a running libGDX application is required.
 */
package com.lorrolix.common.platformutils;

import com.badlogic.gdx.Gdx;
import com.lorrolix.common.listener.StatsListener;

/**
 * Stands in for the analytics service (Umeng on Android) on desktop: every call is written to the
 * game's log under the tag "StubStatsListener" and sent nowhere.
 */
public class StubStatsListener implements StatsListener {
	private static final String TAG = "StubStatsListener";

	@Override
	public void startLevel(String level) {
		Gdx.app.log(TAG, "startLevel " + level);
	}

	@Override
	public void finishLevel(String level) {
		Gdx.app.log(TAG, "finishLevel " + level);
	}

	@Override
	public void failLevel(String level) {
		Gdx.app.log(TAG, "failLevel " + level);
	}

	@Override
	public void onEvent(String eventId) {
		Gdx.app.log(TAG, "onEvent " + eventId);
	}
}
