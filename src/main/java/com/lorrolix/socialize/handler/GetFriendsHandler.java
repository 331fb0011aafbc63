/*
 * Fetches a page of the player's friends from the social platform and stores the finished list
 * under "friends" before advancing the chain. It reads context, pageSize, pageNum and platformName
 * from the shared params.
 */
package com.lorrolix.socialize.handler;

import android.content.Context;
import android.util.Log;

import com.lorrolix.common.chain.ChainHandler;
import com.lorrolix.common.chain.PriorityItem;
import com.lorrolix.common.socialize.UserInfo;
import com.lorrolix.socialize.platform.SocialHelper;
import com.elnevex.match3.GameConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetFriendsHandler extends PriorityItem{
	@Override
	public void handle(final Map<String, Object> params, final ChainHandler chain) {
		Log.i(GameConfig.appName, "GetFriendsHandler.handle() - params="+params+",chain="+chain);
		Context context = (Context) params.get("context");
		Integer pageSize = (Integer)params.get("pageSize");
		Integer pageNum = (Integer)params.get("pageNum");
		String platformName = (String)params.get("platformName");
		Log.i(GameConfig.appName, "GetFriendsHandler.handle() - context="+context+",pageSize="+pageSize+",pageNum="+pageNum);
		ArrayList<UserInfo>  friends = new ArrayList<UserInfo>();
		// pageSize and pageNum are unboxed here, so both entries must be present in params. Only
		// onComplete advances the chain, and this callback has no path that calls chain.fail.
		SocialHelper.getFacebookFriends(pageSize.intValue(),pageNum.intValue(), friends, context,platformName,new SocialHelper.PageCallback() {
			@Override
			public void onPage(List<UserInfo> list) {
				// Intermediate pages are only logged; nothing is stored until onComplete.
				Log.i(GameConfig.appName, "GetFriendsHandler.getFacebookFriends.onPage() - list.size="+list.size());
			}

			@Override
			public void onComplete(List<UserInfo> list) {
				params.put("friends", list);
				chain.proceed(params);
			}
		});
	}

}
