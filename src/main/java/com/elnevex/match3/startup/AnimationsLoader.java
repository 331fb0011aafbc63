/*
 * Startup step, run as a Runnable, that loads two animation definition files through
 * AnimationManager. Both share one try block, so a failure on the first file skips the second, and
 * the error is logged rather than rethrown.
 */
package com.elnevex.match3.startup;

import com.badlogic.gdx.Gdx;
import com.lorrolix.common.utils.AnimationManager;
import com.elnevex.match3.GameConfig;

/**
 * 加载animation
 * 
 *
 */
public class AnimationsLoader implements Runnable{

	/**
	 * 加载animation
	 */
	private void loadAnimations(){
		Gdx.app.log(GameConfig.appName, "loadAnimations()");
		try {
			AnimationManager.load("animation/animations.xml");
			AnimationManager.load("animation/elements.xml");
		} catch (Exception e) {
			Gdx.app.error(GameConfig.appName,
					"loadAnimations() - error,e=" + e.getMessage(), e);
		}
	}

	@Override
	public void run() {
		loadAnimations();
	}
}
