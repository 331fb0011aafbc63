/*
 * Looks up the server-side user record that matches the social account and stores it under
 * "bmobUser" for RegisterHandler. It reads "socializeUser" from the shared params, queries
 * BmobHelper by its channel user id, and advances the chain from the async callback. A missing or
 * empty id, or a failed query, clears SocialSession and fails the chain with result false and a
 * retry message.
 */
package com.lorrolix.socialize.handler;

import com.badlogic.gdx.Gdx;
import com.lorrolix.common.ResultCallback;
import com.lorrolix.common.chain.ChainHandler;
import com.lorrolix.common.chain.PriorityItem;
import com.lorrolix.common.socialize.BmobHelper;
import com.lorrolix.common.socialize.SocialSession;
import com.lorrolix.common.socialize.entity.SocializeUser;
import com.elnevex.match3.GameConfig;

import java.util.Map;

public class GetBmobUserHandler extends PriorityItem{

	@Override
	public void handle(final Map<String, Object> params,final ChainHandler chain) {
		Gdx.app.log(GameConfig.appName, "GetBmobUserHandler.handle() - params="+params);

		SocializeUser socializeUser = (SocializeUser)params.get("socializeUser");
		Gdx.app.log(GameConfig.appName, "GetBmobUserHandler.handle() - socializeUser="+socializeUser);
		// Reset before the lookup so a value left from an earlier run cannot pass through; null
		// here tells RegisterHandler that no record exists and a new user must be registered.
		params.put("bmobUser", null);
		if(socializeUser != null){
			String userId = socializeUser.getChannalUserId();
			if(userId !=null && !"".equals(userId)){
				BmobHelper.getBmobUserByChannalUserId(userId, new ResultCallback() {
					@Override
					public void onResult(Result callbackData) {
						if(callbackData.success == true){
							SocializeUser bmobUser = (SocializeUser)callbackData.data;
							if(bmobUser != null){
								// A successful query with no match still proceeds, leaving
								// "bmobUser" null.
								params.put("bmobUser", bmobUser);
							}
							chain.proceed(params);
							Gdx.app.log(GameConfig.appName, "GetBmobUserHandler.handle() - success, bmobUser="+bmobUser);
						}else{
							Gdx.app.error("lorrolix-common", "GetBmobUserHandler.handle()- error,callbackData="+callbackData);
							params.put("result", false);
							params.put("msg", "Get user Info error, \nplease try again!");
							SocialSession.instance.clear();
							chain.fail(params);
						}
					}
				});
			}else{
				params.put("result", false);
				params.put("msg", "Login error, please try again!");
				SocialSession.instance.clear();
				chain.fail(params);
			}
		}else{
			params.put("result", false);
			params.put("msg", "Login error, please try again!");
			SocialSession.instance.clear();
			chain.fail(params);
		}
	
		
	}
	
	
}
