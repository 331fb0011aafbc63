/*
 * Runs the player's online account. Login builds a chain of handlers that share one parameter map,
 * and the other methods read the logged-in objectId from OnlineGamePreferencesHelper and talk to
 * the backend through BmobHelper. All backend work is asynchronous, so results arrive through
 * ResultCallback rather than as return values. syncData and submitLevelData both use the stored
 * objectId directly, so they rely on a user being logged in. submitLevelData first looks up the
 * level's existing row and then either updates it or inserts one.
 */
package com.lorrolix.common.socialize;

import com.lorrolix.common.ResultCallback;
import com.lorrolix.common.chain.HandlerChain;
import com.lorrolix.common.socialize.entity.LevelData;
import com.lorrolix.common.socialize.entity.SocializeUser;
import com.lorrolix.socialize.handler.FinishHandler;
import com.lorrolix.socialize.handler.GetBmobUserHandler;
import com.lorrolix.socialize.handler.GetSocializeUserHandler;
import com.lorrolix.socialize.handler.PullOnlineGameDataHandler;
import com.lorrolix.socialize.handler.PushLocalGameDataHandler;
import com.lorrolix.socialize.handler.RefillLivesHandler;
import com.lorrolix.socialize.handler.RegisterHandler;
import com.elnevex.match3.core.utils.OnlineGamePreferencesHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The player's online session. The start class creates the one instance (after Gdx.app exists). The
 * logged-in user is the one stored by OnlineGamePreferencesHelper, so the login survives a restart.
 */
public class SocialSession {
	/**
	 * The class never assigns this field itself; the start class sets it.
	 */
	public static SocialSession instance;
	/** Receives the login result (FinishHandler reports to it). */
	public static ResultCallback listener;
	/** The Android Context the sign-in SDK needs; null on desktop. */
	public static Object context;
	private static final String PLATFORM_NAME = "facebook";

	public boolean isLoggedIn() {
		String objectId = OnlineGamePreferencesHelper.getInstance().getCurrUser().getObjectId();
		// A null objectId and an empty one both count as logged out.
		return objectId != null && !"".equals(objectId);
	}

	/**
	 * Signs in, finds or registers the backend account, pushes local progress on a first login or
	 * pulls the account's levels otherwise, refills lives, and reports to listener.
	 */
	public void login() {
		// The handlers are added in the order the steps run: sign-in, account lookup,
		// registration, push, pull, then refill. FinishHandler is attached with setNext instead of
		// addHandler.
		HandlerChain chain = new HandlerChain();
		chain.addHandler(new GetSocializeUserHandler());
		chain.addHandler(new GetBmobUserHandler());
		chain.addHandler(new RegisterHandler());
		chain.addHandler(new PushLocalGameDataHandler());
		chain.addHandler(new PullOnlineGameDataHandler());
		chain.addHandler(new RefillLivesHandler());
		chain.setNext(new FinishHandler());
		// A HashMap, because a step stores a null value.
		Map<String, Object> params = new HashMap<String, Object>();
		// context is null on desktop and goes into the map unchanged.
		params.put("context", context);
		params.put("platformName", PLATFORM_NAME);
		chain.handle(params);
	}

	public void logout() {
		// Only the stored user is cleared; clearLevelData is not called, so local levels stay.
		clear();
	}

	/** Drops the logged-in state. */
	public void clear() {
		OnlineGamePreferencesHelper.getInstance().clearCurrUser();
	}

	/** Replaces the stored levels of the logged-in user with the backend's; keeps them when the backend fails. */
	public void syncData() {
		BmobHelper.getUserAllLevelData(OnlineGamePreferencesHelper.getInstance().getCurrUser().getObjectId(), new ResultCallback() {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public void onResult(Result result) {
				if (result.success) {
					// Clearing before saving replaces the local levels instead of merging them, so
					// levels the backend lacks are dropped locally. result.data is taken to be a
					// list of levels.
					OnlineGamePreferencesHelper.getInstance().clearLevelData();
					OnlineGamePreferencesHelper.getInstance().saveLevelDataList((List) result.data);
				}
			}
		});
	}

	/**
	 * Uploads one passed level (one backend row per user and level: updated when it exists) and the
	 * user's progress and coins as stored plus the level's reward. On success levelData holds the row's objectId.
	 */
	public void submitLevelData(final LevelData levelData, final ResultCallback callback) {
		OnlineGamePreferencesHelper prefs = OnlineGamePreferencesHelper.getInstance();
		final SocializeUser user = new SocializeUser();
		user.setObjectId(prefs.getCurrUser().getObjectId());
		int[] progressStats = prefs.getProgressStats();
		// Index 0 of the stats is the passed-level count and index 1 is the total score.
		user.setPassLevel(progressStats[0]);
		user.setScore(progressStats[1]);
		// The level's reward coins fly in after this call, so they are counted here.
		user.setCoin(prefs.getCoins() + levelData.getCoin());
		// userId ties the row to the user before either the update or the insert.
		levelData.setUserId(user.getObjectId());
		BmobHelper.getUserLevelData(user.getObjectId(), levelData.getLevel(), new ResultCallback() {
			@Override
			public void onResult(Result result) {
				// A failed lookup is passed on as it is, and nothing is written.
				if (!result.success) {
					callback.onResult(result);
				} else if (result.data != null) {
					// The existing row's objectId is copied in, so the update hits that row
					// instead of creating a second one.
					levelData.setObjectId(((LevelData) result.data).getObjectId());
					BmobHelper.updateLevelDatasAndUpdateUserInfo(levelData, user, callback);
				} else {
					// When no row exists yet, a one-element list is saved. On success result.data
					// is a list of new objectIds, and its first entry belongs to this level.
					BmobHelper.saveLevelDatasAndUpdateUserInfo(Collections.singletonList(levelData), user, new ResultCallback() {
						@Override
						public void onResult(Result result) {
							if (result.success) {
								levelData.setObjectId((String) ((List<?>) result.data).get(0));
							}
							// The caller gets the result whether the insert succeeded or not.
							callback.onResult(result);
						}
					});
				}
			}
		});
	}
}
