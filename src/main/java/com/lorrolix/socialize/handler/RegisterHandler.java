/*
 * Creates or refreshes the server record for the signed-in social user, then saves it as the
 * current user in OnlineGamePreferencesHelper. It reads "socializeUser" and "bmobUser" from the
 * shared params. With no server record it registers a new user with zeroed progress; otherwise it
 * copies the server's id and progress onto the social user and updates it. It writes "firstLogin",
 * which the push and pull handlers read to decide which way game data flows.
 */
package com.lorrolix.socialize.handler;

import com.badlogic.gdx.Gdx;
import com.lorrolix.common.ResultCallback;
import com.lorrolix.common.chain.ChainHandler;
import com.lorrolix.common.chain.PriorityItem;
import com.lorrolix.common.socialize.BmobHelper;
import com.lorrolix.common.socialize.SocialSession;
import com.lorrolix.common.socialize.entity.SocializeUser;
import com.lorrolix.socialize.DeviceConstants;
import com.elnevex.match3.GameConfig;
import com.elnevex.match3.core.utils.OnlineGamePreferencesHelper;

import java.util.Map;

public class RegisterHandler extends PriorityItem{
	/**
	 * Returns the static DeviceConstants.deviceToken, whatever params holds.
	 */
	private String getDeviceToken(Map<String, Object> params) {
        Gdx.app.log("lorrolix-common", "getDeviceToken() - deviceToken="+DeviceConstants.deviceToken);
        return DeviceConstants.deviceToken;
    }
	@Override
	public void handle(final Map<String, Object> params, final ChainHandler chain) {
		Gdx.app.log(GameConfig.appName, "RegisterHandler.handle() - params="+params+",chain="+chain);
		final SocializeUser socializeUser = (SocializeUser) params.get("socializeUser");
		SocializeUser bmobUser = (SocializeUser)params.get("bmobUser");
		Gdx.app.log(GameConfig.appName, "RegisterHandler.handle() - socializeUser="+socializeUser+",bmobUser="+bmobUser);
		// Defaulted first so the entry is set whichever branch runs, including the failure
		// branches.
		params.put("firstLogin", false);
		if(socializeUser != null){
			if(bmobUser == null){
				// True marks a new account, so PushLocalGameDataHandler uploads local progress and
				// PullOnlineGameDataHandler skips its download.
				params.put("firstLogin", true);
				
				socializeUser.setPassLevel(0);
				socializeUser.setScore(0);
				socializeUser.setCoin(0);
				socializeUser.setDeviceToken(getDeviceToken(params));
				BmobHelper.register(socializeUser, new ResultCallback() {
					@Override
					public void onResult(Result callbackData) {
						if(callbackData.success){
							String objectId = (String) callbackData.data;
							// The server-assigned id is kept on the user before saving;
							// PushLocalGameDataHandler skips users without an object id.
							socializeUser.setObjectId(objectId);
							OnlineGamePreferencesHelper.getInstance().saveCurrUser(socializeUser);
							chain.proceed(params);
							Gdx.app.log(GameConfig.appName, "RegisterHandler.handle() - success, objectId="+objectId);
						}else{
							params.put("result", false);
							params.put("msg", "Register error, \nplease try again!");
							SocialSession.instance.clear();
							chain.fail(params);
							Gdx.app.error("lorrolix-common", "RegisterHandler.handle()- register error,callbackData="+callbackData);
						}
					}
				});			
			}else{
				// The server record's id, pass level, score and coins overwrite the social user's
				// values, so the server copy wins; the device token is set to the current one.
				socializeUser.setObjectId(bmobUser.getObjectId());
				socializeUser.setPassLevel(bmobUser.getPassLevel());
				socializeUser.setScore(bmobUser.getScore());
				socializeUser.setCoin(bmobUser.getCoin());
				socializeUser.setDeviceToken(getDeviceToken(params));
				Gdx.app.log(GameConfig.appName, "RegisterHandler.handle() - update bmobUser, socializeUser="+socializeUser);
				BmobHelper.updateUserInfo(socializeUser, new ResultCallback() {
					@Override
					public void onResult(Result callbackData) {
						if(callbackData.success){
							OnlineGamePreferencesHelper.getInstance().saveCurrUser(socializeUser);
							chain.proceed(params);
						}else{
							params.put("result", false);
							params.put("msg", "Update user info error, \nplease try again!");
							SocialSession.instance.clear();
							chain.fail(params);
							Gdx.app.error("lorrolix-common", "RegisterHandler.handle()- updateUserInfo error,callbackData="+callbackData);
						}
					}
				});
			}
		}else{
			params.put("result", false);
			params.put("msg", "Login error, please try again!");
			SocialSession.instance.clear();
			chain.fail(params);
		}
		
	}		
}
