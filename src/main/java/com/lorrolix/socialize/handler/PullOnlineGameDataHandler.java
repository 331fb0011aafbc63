/*
 * Replaces the cached online level data with the server's copy for returning players. It marks the
 * run as successful up front. It skips the download on a first login, or when there is no stored
 * user with an object id. Otherwise it fetches all level data for that id and saves it through
 * OnlineGamePreferencesHelper.
 */
package com.lorrolix.socialize.handler;

import com.badlogic.gdx.Gdx;
import com.lorrolix.common.ResultCallback;
import com.lorrolix.common.chain.ChainHandler;
import com.lorrolix.common.chain.PriorityItem;
import com.lorrolix.common.socialize.BmobHelper;
import com.lorrolix.common.socialize.SocialSession;
import com.lorrolix.common.socialize.UserInfo;
import com.elnevex.match3.GameConfig;
import com.elnevex.match3.core.utils.OnlineGamePreferencesHelper;

import java.util.List;
import java.util.Map;

public class PullOnlineGameDataHandler extends PriorityItem{
	public static int queryLimit = 250;
	@Override
	public void handle(final Map<String, Object> params, final ChainHandler chain) {
		Gdx.app.log(GameConfig.appName, "PullOnlineGameDataHandler.handle() - params="+params);
		UserInfo currUser = OnlineGamePreferencesHelper.getInstance().getCurrUser();
		// Unboxing requires the "firstLogin" entry, which RegisterHandler writes on every run.
		boolean firstLogin = (Boolean) params.get("firstLogin");
		// Set before branching so a later reader such as FinishHandler sees success unless a
		// failure overwrites these entries.
		params.put("result", true);
		params.put("msg", "success");
		if(firstLogin || currUser==null || currUser.getObjectId()==null){
			chain.proceed(params);
		}else{
			// Cleared before the request so the saved list afterwards holds only server data.
			OnlineGamePreferencesHelper.getInstance().clearLevelData();
			BmobHelper.getUserAllLevelData(currUser.getObjectId(), new ResultCallback() {
				@Override
				public void onResult(Result callbackData) {
					if(callbackData.success){
						List levelDataList = (List) callbackData.data;
						if(levelDataList != null ){
							Gdx.app.log(GameConfig.appName, "PullOnlineGameDataHandler.handle() - success,levelDataList.size="+levelDataList.size());
							OnlineGamePreferencesHelper.getInstance().saveLevelDataList(levelDataList);
						}
						// A successful call that returns a null list proceeds without saving
						// anything.
						chain.proceed(params);
					}else{
						params.put("result", false);
						params.put("msg", "Pull online game data error, \nplease try again!");
						SocialSession.instance.clear();
						chain.fail(params);
						Gdx.app.error(GameConfig.appName, "PullOnlineGameDataHandler.handle() - error, callback="+callbackData);
					}			
				}	
			});
		}	
	}
}
