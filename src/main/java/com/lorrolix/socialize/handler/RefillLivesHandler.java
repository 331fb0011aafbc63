/*
 * Sets the player's lives in OnlineGamePreferencesHelper to 10 and advances the chain; it reads
 * nothing from params and has no failure path.
 */
package com.lorrolix.socialize.handler;

import com.badlogic.gdx.Gdx;
import com.lorrolix.common.chain.ChainHandler;
import com.lorrolix.common.chain.PriorityItem;
import com.elnevex.match3.GameConfig;
import com.elnevex.match3.core.utils.OnlineGamePreferencesHelper;

import java.util.Map;

public class RefillLivesHandler extends PriorityItem{
	@Override
	public void handle(Map<String, Object> params, ChainHandler chain) {
		Gdx.app.log(GameConfig.appName, "RefillLivesHandler.handle() - params="+params);
		OnlineGamePreferencesHelper.getInstance().setLives(10);
		chain.proceed(params);
	}
}
