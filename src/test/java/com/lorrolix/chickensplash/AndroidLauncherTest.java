/*
 * Builds AndroidLauncher under Robolectric and expects its creation to stop with an
 * UnsatisfiedLinkError inside libGDX's EGL setup. It then checks that LorroLix already holds
 * UmengStats and ShareHandler, which proves both services are assigned before the game starts.
 */
package com.lorrolix.chickensplash;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.lorrolix.common.LorroLix;
import com.lorrolix.common.platformutils.ShareHandler;
import com.lorrolix.common.platformutils.UmengStats;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
	@Test
	public void handsInStatsAndShareBeforeStartingTheGame() {
		ActivityController<AndroidLauncher> launcher = Robolectric.buildActivity(AndroidLauncher.class);
		// libGDX's AndroidGraphics asks EGL whether GLES 2.0 is there; Robolectric has no native EGL.
		UnsatisfiedLinkError stop = assertThrows(UnsatisfiedLinkError.class, launcher::create);
		// The message check makes sure the stop came from EGL initialisation, not from some other
		// native call.
		assertTrue(stop.getMessage(), stop.getMessage().contains("EGLImpl._nativeClassInit"));
		assertTrue(LorroLix.analyticsService instanceof UmengStats);
		assertTrue(LorroLix.shareService instanceof ShareHandler);
	}
}
