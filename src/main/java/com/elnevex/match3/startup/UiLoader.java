/*
 * Startup step, run as a Runnable, that loads the UI files under ui/common/ through UiFileUtils.
 * Exceptions are logged and not rethrown, so run completes even when loading fails.
 */
package com.elnevex.match3.startup;

import com.badlogic.gdx.Gdx;
import com.lorrolix.common.uiediter.UiFileUtils;
import com.elnevex.match3.GameConfig;

/**
 * 加载UI文件
 * 
 *
 */
public class UiLoader implements Runnable{

	/**
	 * 加载UI文件
	 */
	private void loadUi(){
		Gdx.app.log(GameConfig.appName, "loadUI()");
		try {
			UiFileUtils.load("ui/common/");
		} catch (Exception e) {
			Gdx.app.error(GameConfig.appName,
					"loadOnlineConfigs() - error,e=" + e.getMessage(), e);
		}
	}

	@Override
	public void run() {
		loadUi();
	}
}
