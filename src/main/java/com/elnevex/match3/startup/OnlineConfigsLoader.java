/*
 * Startup step, run as a Runnable, that loads online configuration through OnlineConfigUtil. Any
 * exception is logged with its stack trace and then swallowed, so a failed load does not stop
 * startup.
 */
package com.elnevex.match3.startup;

import com.badlogic.gdx.Gdx;
import com.lorrolix.common.utils.OnlineConfigUtil;
import com.elnevex.match3.GameConfig;

/**
 * 加载在线配置
 * 
 *
 */
public class OnlineConfigsLoader implements Runnable{

	/**
	 * 加载在线配置
	 */
	private void loadOnlineConfigs(){
		Gdx.app.log(GameConfig.appName, "loadOnlineConfigs()");
		try {
			OnlineConfigUtil.loadOnlineConfigs();
		} catch (Exception e) {
			Gdx.app.error(GameConfig.appName,
					"loadOnlineConfigs() - error,e=" + e.getMessage(), e);
		}
	}

	@Override
	public void run() {
		loadOnlineConfigs();
	}
}
