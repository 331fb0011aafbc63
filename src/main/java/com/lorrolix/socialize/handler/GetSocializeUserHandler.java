/*
 * Fetches the signed-in user's profile through SocialHelper and stores it under "socializeUser",
 * which GetBmobUserHandler and RegisterHandler read. Success advances the chain from the callback.
 * Failure clears SocialSession and fails the chain with result false and a retry message.
 */
package com.lorrolix.socialize.handler;

import com.badlogic.gdx.Gdx;
import com.lorrolix.common.ResultCallback;
import com.lorrolix.common.chain.ChainHandler;
import com.lorrolix.common.chain.PriorityItem;
import com.lorrolix.common.socialize.SocialSession;
import com.lorrolix.common.socialize.UserInfo;
import com.lorrolix.socialize.platform.SocialHelper;
import com.elnevex.match3.GameConfig;

import java.util.Map;

public class GetSocializeUserHandler extends PriorityItem{
	@Override
	public void handle(final Map<String, Object> params, final ChainHandler chain) {
		Gdx.app.log(GameConfig.appName, "GetSocializeUserHandler.handle() - params="+params);
		// The Android Context, or null on desktop (where android classes are absent).
		Object context = params.get("context");
		String platformName = (String) params.get("platformName");
		SocialHelper.getSocializeUser(context, platformName, new ResultCallback() {
			@Override
			public void onResult(Result callbackData) {
				if(callbackData.success){
					UserInfo user = (UserInfo)callbackData.data;
					// GetBmobUserHandler and RegisterHandler cast this entry to SocializeUser, so
					// the returned object must be of that type or those casts throw
					// ClassCastException.
					params.put("socializeUser", user);
					chain.proceed(params);
					Gdx.app.log(GameConfig.appName, "GetSocializeUserHandler.handle() - success, user"+user);
				}else{
					Gdx.app.error("lorrolix-common", "GetSocializeUserHandler.handle()- error, callbackData="+callbackData);
					params.put("result", false);
                    params.put("msg", "Get userinfo error, \nplease try again!");
                    SocialSession.instance.clear();
                    chain.fail(params);
				}
			}
		});
	}	
}
