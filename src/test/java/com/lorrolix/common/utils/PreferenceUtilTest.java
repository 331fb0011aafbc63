/*
 * Tests PreferenceUtil's typed wrappers over libGDX Preferences. The first test uses headless
 * file-backed preferences; the second uses a mock whose getInteger throws on a value stored as a
 * long.
 */
package com.lorrolix.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.mockito.Mockito;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;

public class PreferenceUtilTest {

	@Test
	public void roundTrip() {
		new HeadlessApplication(new ApplicationAdapter() {
		});
		// The nanoTime suffix gives each run a preferences file of its own.
		Preferences p = Gdx.app.getPreferences("PreferenceUtilTest" + System.nanoTime());
		PreferenceUtil.putInteger(p, "coins", 7);
		PreferenceUtil.putLong(p, "watchAd", 3L, false);
		PreferenceUtil.putString(p, "name", "x");
		PreferenceUtil.putBoolean(p, "sound", true, false);
		assertEquals(7, PreferenceUtil.getInteger(p, "coins", 0));
		// A value stored with putLong reads back through getInteger as 3.
		assertEquals(3, PreferenceUtil.getInteger(p, "watchAd", 0));
		assertEquals("x", PreferenceUtil.getString(p, "name", null));
		assertTrue(PreferenceUtil.getBoolean(p, "sound", false));
	}

	/** Android keeps a putLong value as a Long and its getInteger throws ClassCastException. */
	@Test
	public void getIntegerReadsALongStoredTheAndroidWay() {
		Preferences p = Mockito.mock(Preferences.class);
		// The test expects that when getInteger throws ClassCastException, PreferenceUtil answers
		// from getLong, narrowing 3L to 3.
		Mockito.when(p.getInteger("watchAd", 0)).thenThrow(new ClassCastException());
		Mockito.when(p.getLong("watchAd", 0)).thenReturn(3L);
		assertEquals(3, PreferenceUtil.getInteger(p, "watchAd", 0));
	}
}
