/*
 * On a first login, uploads locally stored progress to the server and mirrors it into the online
 * preferences. It builds a SocializeUser with pass level, score and coins from LocalDataStore and
 * tags every local level record with the current user's object id. Both go to BmobHelper in one
 * call. On success the returned ids are attached to the records, which are then saved; on failure
 * the session is cleared and the chain fails.
 */
package com.lorrolix.socialize.handler;

import com.badlogic.gdx.Gdx;
import com.lorrolix.common.ResultCallback;
import com.lorrolix.common.chain.ChainHandler;
import com.lorrolix.common.chain.PriorityItem;
import com.lorrolix.common.socialize.BaseEntity;
import com.lorrolix.common.socialize.BmobHelper;
import com.lorrolix.common.socialize.SocialSession;
import com.lorrolix.common.socialize.entity.LevelData;
import com.lorrolix.common.socialize.entity.SocializeUser;
import com.elnevex.match3.GameConfig;
import com.elnevex.match3.core.utils.LocalDataStore;
import com.elnevex.match3.core.utils.OnlineGamePreferencesHelper;

import java.util.List;
import java.util.Map;

public class PushLocalGameDataHandler extends PriorityItem {
	@Override
	public void handle(Map<String, Object> params, final ChainHandler chain) {
		Gdx.app.log(GameConfig.appName, "PushLocalGameDataHandler.handle() - params=" + params);
		SocializeUser userInfo = (SocializeUser)OnlineGamePreferencesHelper.getInstance().getCurrUser();
		boolean firstLogin = (Boolean) params.get("firstLogin");
		// Runs only for a first login with a saved user that has an object id; every other case
		// passes straight through, leaving returning players to PullOnlineGameDataHandler.
		if (!firstLogin || userInfo == null || userInfo.getObjectId() == null) {
			chain.proceed(params);
			return;
		}
		List levelDataList = LocalDataStore.getInstance().getAllLevelData();
		final int coins = LocalDataStore.getInstance().getCoins();
		if(levelDataList != null && levelDataList.size() > 0){
			int[] pStats = LocalDataStore.getInstance().getProgressStats();
			SocializeUser bmobUser = new SocializeUser();
			// getProgressStats is read by index: element 0 becomes the pass level and element 1
			// the score.
			bmobUser.setPassLevel(pStats[0]);
			bmobUser.setScore(pStats[1]);
			bmobUser.setCoin(coins);
			bmobUser.setObjectId(userInfo.getObjectId());
			
			for(BaseEntity levelData: (List<BaseEntity>) levelDataList){
				((LevelData) levelData).setUserId(userInfo.getObjectId());
			}
			
			BmobHelper.saveLevelDatasAndUpdateUserInfo(levelDataList, bmobUser, new ResultCallback() {

				@Override
				public void onResult(Result callbackData) {
					if(callbackData.success){
						List objectIdList = (List) callbackData.data;
						// Ids are assigned by position only when the counts match. With three
						// records and three ids, record i gets id i. If only two ids come back, no
						// record gets an id, but all three records are still saved below.
						if(objectIdList!=null && objectIdList.size()==levelDataList.size()){
							for(int i=0; i<objectIdList.size(); i++){
								((BaseEntity) levelDataList.get(i)).setObjectId((String) objectIdList.get(i));
							}
						}
                        OnlineGamePreferencesHelper.getInstance().clearLevelData();
                        OnlineGamePreferencesHelper.getInstance().saveLevelDataList(levelDataList);
                        OnlineGamePreferencesHelper.getInstance().setCoins(coins);
                        chain.proceed(params);
                        Gdx.app.log("lorrolix-common", "PushLocalGameDataHandler.handle() - success,ObjectId="
                                + (objectIdList != null && !objectIdList.isEmpty() ? (String) objectIdList.get(0) : null));
					}else{
						params.put("result", false);
						params.put("msg", "Save or update info error,\nplease try again!");
						SocialSession.instance.clear();
						chain.fail(params);
						Gdx.app.error("lorrolix-common", "PushLocalGameDataHandler.handle() - error, callbackData="+callbackData);
					}
				}
			});
		}else{
			// With no local level data there is nothing to upload, so the chain proceeds without
			// calling the server or setting coins.
			chain.proceed(params);
		}

	}
}
