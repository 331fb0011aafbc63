/*
 * Reports the chain's outcome to SocialSession.listener. It wraps the shared params map in a
 * ResultCallback.Result and never calls the chain again, so it works as a final step.
 */
package com.lorrolix.socialize.handler;

import com.badlogic.gdx.Gdx;
import com.lorrolix.common.ResultCallback;
import com.lorrolix.common.chain.ChainHandler;
import com.lorrolix.common.chain.PriorityItem;
import com.lorrolix.common.socialize.SocialSession;
import com.elnevex.match3.GameConfig;

import java.util.Map;

public class FinishHandler extends PriorityItem{
	@Override
	public void handle(Map<String, Object> params, ChainHandler chain) {
		Gdx.app.log(GameConfig.appName, "FinishHandler.handle() - params="+params+",chain="+chain);
		if(SocialSession.listener !=null){
			ResultCallback.Result result = new ResultCallback.Result();
			// Requires "result" as a Boolean and "msg" to be present in params; the handlers in
			// this package set both before any chain.fail, and PullOnlineGameDataHandler sets them
			// on success.
			result.success = (Boolean) params.get("result");
			result.message = params.get("msg").toString();
			result.data = params;
			SocialSession.listener.onResult(result);
		}
	}
}
