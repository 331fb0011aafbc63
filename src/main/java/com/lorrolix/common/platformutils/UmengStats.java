/*
 * Forwards level and event statistics to UMGameAgent, printing each call to standard output first.
 * Every call is wrapped so that an exception from the analytics library is printed and dropped
 * instead of reaching the game.
 */
package com.lorrolix.common.platformutils;

import android.app.Activity;

import com.lorrolix.common.listener.StatsListener;
import com.umeng.analytics.game.UMGameAgent;

public class UmengStats implements StatsListener {
	/**
	 * Kept only as the context that onEvent passes to UMGameAgent.
	 */
	private Activity activity;
	public UmengStats(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void startLevel(String level) {
		try {
			System.out.println("startLevel() - level="+level);
			UMGameAgent.startLevel(level);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	@Override
	public void finishLevel(String level) {
		try {
			System.out.println("finishLevel() - level="+level);
			UMGameAgent.finishLevel(level);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	@Override
	public void failLevel(String level) {
		try {
			System.out.println("failLevel() - level="+level);
			UMGameAgent.failLevel(level);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	@Override
	public void onEvent(String eventId) {
		try {
			System.out.println("onEvent() - eventId="+eventId);
			UMGameAgent.onEvent(activity, eventId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
