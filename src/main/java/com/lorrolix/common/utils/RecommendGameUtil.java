/*
 * Picks a random recommended game from a local cache in a Preferences store and refreshes that
 * cache from a REST endpoint in the background. Each cached game is one pipe-separated string
 * keyed by its object id, beside a LAST_TIME timestamp; parseToString and parseToBean convert
 * between the two forms. getRandomRecommendGame reads the cache, drops games the installChecker
 * reports as installed, and returns one at random or null. An empty cache, or one older than
 * RECOMMEND_REFRESH_INTERVAL, starts innerLoadRecommendGames, whose response replaces the whole
 * cache on the render thread.
 */
package com.lorrolix.common.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.MathUtils;
import com.lorrolix.common.GameConstants;
import com.lorrolix.common.LorroLix;
import com.lorrolix.common.entity.RecommendGame;
import com.lorrolix.common.entity.resp.GetRecommendGameResp;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 推荐的游戏工具类
 */
public class RecommendGameUtil {
	
	private static final String RECOMMEND_GAME_PREFERENCE_NAME = "recommend_game";
	private static final String KEY_LAST_TIME = "LAST_TIME";
	public static RecommendGameUtil instance;
	
	private RecommendGameUtil(){
		
	}
	
	private static RecommendGameUtil getInstance(){
		if(instance==null){
			instance = new RecommendGameUtil();
		}
		return instance;
	}
	
	/**
	 * Every key except LAST_TIME is a game entry. Installed games are filtered here as well as
	 * when saving, so a game installed after caching is skipped.
	 */
	private List<RecommendGame> getLocalRecommendGames(){
		List<RecommendGame> gameList = new ArrayList<RecommendGame>();
		Preferences pref = Gdx.app.getPreferences(RECOMMEND_GAME_PREFERENCE_NAME);
		Map<String, ?> map = pref.get();
		if(map != null && map.size() > 0) {
			Set<String> keySet = map.keySet();
			for(String key : keySet) {
				if(KEY_LAST_TIME.equalsIgnoreCase(key)) {
					continue;
				}
				RecommendGame rcd = parseToBean(map.get(key).toString());
				boolean isAdded = true;
				if (LorroLix.installChecker != null) {
					if (LorroLix.installChecker.isInstalled(rcd.getPackageName())) {
						isAdded = false;
						Gdx.app.log("lorrolix-common", "getLocalRecommendGames() \uff0d has install,package="+rcd.getPackageName());
					}
				}
				if (isAdded) {
					gameList.add(rcd);
				}
			}
		}
		
		return gameList;
	}
	
	public static RecommendGame getRandomRecommendGame(){
		return getInstance().innerGetRandomRecommendGame();
	}
	
	private RecommendGame innerGetRandomRecommendGame(){
		RecommendGame result = null;
		try {
			List<RecommendGame> gameList = getLocalRecommendGames();
			if(gameList!=null && gameList.size()>0){
				// Both bounds are inclusive; with 3 games the index is 0, 1 or 2.
				int index = MathUtils.random(0,gameList.size()-1);
				result = gameList.get(index);
				//判断是否需要向后台获取新的推荐内容  RECOMMEND_REFRESH_INTERVAL
				Preferences pref = Gdx.app.getPreferences(RECOMMEND_GAME_PREFERENCE_NAME);
				long lastUpdateTime = pref.getLong(KEY_LAST_TIME, 0); //上次刷新时间
				// A timestamp of 0 means the cache was never saved. The refresh is asynchronous,
				// so this call still returns the cached pick and the new list is used by a later
				// call.
				if(lastUpdateTime==0 || (System.currentTimeMillis()-lastUpdateTime>GameConstants.RECOMMEND_REFRESH_INTERVAL)){
					//重新更新
					innerLoadRecommendGames();
				}
			}else{
				// An empty cache returns null while the first load runs.
				innerLoadRecommendGames();
			}
		} catch(Exception e) {
			// Errors such as a bad number in a cached entry are logged; a game already picked
			// before the error is still returned.
			Gdx.app.error("lorrolix-common", "innerGetRandomRecommendGame() - errer,e="+e.getMessage(), e);
		}
		return result;
	}
	
	private void innerLoadRecommendGames(){
		Gdx.app.log("lorrolix-common", "innerLoadRecommendGames()");
		final List<RecommendGame> gameList = new ArrayList<RecommendGame>();
		Map<String, Object> map = new HashMap<String, Object>();
		// Asks only for entries with state 1, using iosState on iOS and state elsewhere.
		if (LorroLix.platform == LorroLix.Platform.ios) {
			map.put("iosState", 1);  // 上架版本
		} else {
			map.put("state", 1);
		}
		String params = new Gson().toJson(map);
		Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
		httpRequest.setHeader("X-Bmob-Application-Id", LorroLix.config.getApplicationId());
		httpRequest.setHeader("X-Bmob-REST-API-Key", LorroLix.config.getRestApiKey()); 
		// The where filter is JSON, URL-encoded: {"state":1} becomes %7B%22state%22%3A1%7D.
		httpRequest.setUrl(LorroLix.config.getParam("URL_RECOMMEND_GAME")+"?where="+URLEncoder.encode(params));
		Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener(){

			@Override
			public void cancelled() {
				Gdx.app.error("lorrolix-common", "innerLoadRecommendGames.cancelled()");
			}

			@Override
			public void failed(Throwable t) {
				Gdx.app.error("lorrolix-common", "innerLoadRecommendGames.failed() - t="+t.getMessage(), t);
			}

			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse) {
				String s = httpResponse.getResultAsString();
				int code = httpResponse.getStatus().getStatusCode();
				// Non-2xx responses are only logged; the cache and LAST_TIME are untouched, so the
				// next call asks again.
				if(code >=200 && code<300){
					try {
						GetRecommendGameResp resp = new Gson().fromJson(s, GetRecommendGameResp.class);
						Gdx.app.log("lorrolix-common", "innerLoadRecommendGames() - resp="+resp);
						// An empty result also leaves the old cache and timestamp, so later calls
						// keep requesting.
						if (resp!=null && resp.getResults()!=null && resp.getResults().size()>0) {   //有数据
			    			for (RecommendGame gameP : resp.getResults()) {
			    				gameList.add(gameP);
			    			}
			    			// The response arrives off the render thread, which reads the cache.
			    			Gdx.app.postRunnable(new Runnable() {
			    				@Override
			    				public void run() {
			    					saveToLocal(gameList);
			    				}
			    			});
			    		}
					} catch(Exception e) {
						Gdx.app.error("lorrolix-common", "innerLoadRecommendGames() - error="+e.getMessage(), e);
					} 
				}else{
					Gdx.app.error("lorrolix-common", "innerLoadRecommendGames() - statusCode="+code);
				}
			}
			
		});
	}
	
	/**
	 * Inverse of parseToString. An 11-field entry has no iOS fields, a 13-field entry has them and a
	 * 14-field entry also has the package name. Null or empty input gives null. Any other field
	 * count gives a RecommendGame with no fields set. A bad number throws NumberFormatException.
	 */
	private RecommendGame parseToBean(String value){
		RecommendGame game = null;
		if(value!=null && value.length()>0){
			// The pipe is escaped because split takes a regex. split drops trailing empty fields,
			// so a 14-field entry with an empty package name reads back as 13 fields.
			String[] values = value.split("\\|");
			if(values!=null && values.length>0){
				game = new RecommendGame();
				if (values.length == 11) {
					game.setObjectId(values[0]);
					game.setGameName(values[1]);
					game.setIconUrl(values[2]);
					game.setImageUrl(values[3]);
					game.setEnDownloadUrl(values[4]);
					game.setZhDownloadUrl(values[5]);
					game.setState(Integer.parseInt(values[6]));
					game.setIconWidth(Float.parseFloat(values[7]));
					game.setIconHeight(Float.parseFloat(values[8]));
					game.setIconX(Float.parseFloat(values[9]));
					game.setIconY(Float.parseFloat(values[10]));
				} else if (values.length == 13 || values.length == 14) {
					game.setObjectId(values[0]);
					game.setGameName(values[1]);
					game.setIconUrl(values[2]);
					game.setImageUrl(values[3]);
					game.setEnDownloadUrl(values[4]);
					game.setZhDownloadUrl(values[5]);
					game.setState(Integer.parseInt(values[6]));
					game.setIconWidth(Float.parseFloat(values[7]));
					game.setIconHeight(Float.parseFloat(values[8]));
					game.setIconX(Float.parseFloat(values[9]));
					game.setIconY(Float.parseFloat(values[10]));
					game.setIosDownloadUrl(values[11]);
					game.setIosState(Integer.parseInt(values[12]));
					if (values.length == 14) {
						game.setPackageName(values[13]);
					}
				}
			}
		}
		return game;
	}
	
	/**
	 * Always writes 14 fields in the order parseToBean reads a 14-field entry. A value
	 * that contains '|' would shift every later field.
	 */
	private String parseToString(RecommendGame game){
		StringBuilder s = new StringBuilder();
		s.append(game.getObjectId());
		s.append("|");
		s.append(game.getGameName());
		s.append("|");
		s.append(game.getIconUrl());
		s.append("|");
		s.append(game.getImageUrl());
		s.append("|");
		s.append(game.getEnDownloadUrl());
		s.append("|");
		s.append(game.getZhDownloadUrl());
		s.append("|");
		s.append(game.getState());
		s.append("|");
		s.append(game.getIconWidth());
		s.append("|");
		s.append(game.getIconHeight());
		s.append("|");
		s.append(game.getIconX());
		s.append("|");
		s.append(game.getIconY());
		s.append("|");
		s.append(game.getIosDownloadUrl());
		s.append("|");
		s.append(game.getIosState());
		s.append("|");
		// A null field is appended as the text "null" and is read back as that text.
		s.append(game.getPackageName());
		return s.toString();
	}
	
	private void saveToLocal(List<RecommendGame> list){
		Gdx.app.log("lorrolix-common", "saveToLocal() \uff0d list="+list);
		Preferences pref = Gdx.app.getPreferences(RECOMMEND_GAME_PREFERENCE_NAME);
		// Clearing removes the old games and timestamp, so the cache holds only the latest
		// response.
		pref.clear();
		if(list!=null && list.size()>0){
			for(RecommendGame game : list){
				boolean isAdded = true;
				if (LorroLix.installChecker != null) {
					if (LorroLix.installChecker.isInstalled(game.getPackageName())) {
						isAdded = false;
						Gdx.app.log("lorrolix-common", "saveToLocal() \uff0d has install,package="+game.getPackageName());
					}
				}
				if (isAdded) {
					pref.putString(game.getObjectId(), parseToString(game));
					// Fetches the icon and image under keys prefixed icon_ and image_ plus the
					// object id, so the two files of a game stay apart.
					DownloadCache.download("icon_"+game.getObjectId(), game.getIconUrl(), null);
					DownloadCache.download("image_"+game.getObjectId(), game.getImageUrl(), null);
				}
			}
		}
		// The timestamp is written even when every game was filtered out; flush persists the new
		// entries and the timestamp.
		pref.putLong(KEY_LAST_TIME, System.currentTimeMillis());
		pref.flush();
	}
	
}
