/*
 * Writes info messages to the libGDX log tagged with GameConstants.appName.
 */
package com.lorrolix.common.log;

import com.badlogic.gdx.Gdx;
import com.lorrolix.common.GameConstants;

public class LogUtils {

	public static void log(String message) {
		Gdx.app.log(GameConstants.appName, String.valueOf(message));
	}
}
