/*
 * Both calls answer at once on the caller's thread. context is ignored, and the friends list
 * passed in comes back unchanged through onComplete, never through onPage.
 */
package com.lorrolix.socialize.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.lorrolix.common.ResultCallback;
import com.lorrolix.common.socialize.UserInfo;
import com.lorrolix.common.socialize.entity.SocializeUser;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the social sign-in SDK: signs in the local player, whose id is made once and kept in
 * Preferences and whose name is the setting "player.name" (system property; default: the OS user name).
 * The player has no friends.
 */
public class SocialHelper {
	public interface PageCallback {
		void onPage(List<UserInfo> list);

		void onComplete(List<UserInfo> list);
	}

	public static void getSocializeUser(Object context, String platformName, ResultCallback callback) {
		Preferences prefs = Gdx.app.getPreferences("local_player");
		String id = prefs.getString("playerId", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.putString("playerId", id);
			prefs.flush();
		}
		String name = System.getProperty("player.name", System.getProperty("user.name"));
		SocializeUser user = new SocializeUser();
		user.setChannalUserId(id);
		user.setChannalCode(platformName);
		user.setUsername(name);
		user.setFirstName(name);
		user.setDisplayName(name);
		ResultCallback.Result result = new ResultCallback.Result();
		result.success = true;
		result.data = user;
		callback.onResult(result);
	}

	public static void getFacebookFriends(int pageSize, int pageNum, ArrayList<UserInfo> friends, Object context, String platformName,
			PageCallback callback) {
		callback.onComplete(friends);
	}
}
