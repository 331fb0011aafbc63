/*
 * Checks two Android service classes under Robolectric with a real created Activity. ShareHandler
 * must start a chooser titled with the app name whose wrapped send intent carries the text, the
 * same name as subject, and the image path. UmengStats must forward level and event calls in
 * order, which the test reads from Robolectric's captured log under the UMGameAgent tag.
 */
package com.lorrolix.common.platformutils;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidPreferences;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

@RunWith(RobolectricTestRunner.class)
public class AndroidServicesTest {
	/**
	 * JUnit makes a new test instance for each method, so each test gets its own created Activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).create().get();

	@Test
	public void shareReachesShareHelperWithTextImageAndAppName() {
		// ShareHandler reads its links from the online config, which lives in the backend's Preferences.
		Gdx.app = mock(Application.class);
		// Gdx.app is a mock whose getPreferences returns the activity's shared preferences named
		// config for any name, giving ShareHandler a preferences store to read.
		when(Gdx.app.getPreferences(anyString())).thenReturn(new AndroidPreferences(activity.getSharedPreferences("config", 0)));
		new ShareHandler(activity).share("I scored 900", "/data/shots/screenShot1.jpg", null);
		// Running the main looper's queued work lets anything share posted there finish before the
		// started activity is read.
		shadowOf(Looper.getMainLooper()).idle();

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals("Chicken Splash", chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser carries the actual send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		assertEquals("I scored 900", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Chicken Splash", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The image arrives as a stream Uri whose path is the file path passed to share.
		assertEquals("/data/shots/screenShot1.jpg", send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class).getPath());
	}

	@Test
	public void umengStatsForwardsLevelsAndEvents() {
		UmengStats stats = new UmengStats(activity);
		stats.startLevel("7");
		stats.finishLevel("7");
		stats.failLevel("8");
		stats.onEvent("click_shop");

		List<String> calls = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UMGameAgent")) {
			calls.add(item.msg);
		}
		// One log line per call, in the order made; an extra or reordered call breaks the list
		// equality.
		assertEquals(List.of("startLevel 7", "finishLevel 7", "failLevel 8", "onEvent click_shop"), calls);
	}
}
