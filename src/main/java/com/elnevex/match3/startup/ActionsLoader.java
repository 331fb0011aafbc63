/*
 * Startup step, run as a Runnable, that loads the action definitions from action/actions.xml
 * through ActionParser. Any exception is logged with its message and stack trace and then
 * swallowed, so startup continues.
 */
package com.elnevex.match3.startup;

import com.badlogic.gdx.Gdx;
import com.lorrolix.common.uiediter.ActionParser;
import com.elnevex.match3.GameConfig;

/**
 * 加载actions
 * 
 *
 */
public class ActionsLoader implements Runnable{

	/**
	 * 加载actions
	 */
	private void loadActions(){
		Gdx.app.log(GameConfig.appName, "loadActions()");
		try {
			ActionParser.load("action/actions.xml");
		} catch (Exception e) {
			Gdx.app.error(GameConfig.appName,
					"loadActions() - error,e=" + e.getMessage(), e);
		}
	}

	@Override
	public void run() {
		loadActions();
	}
}
