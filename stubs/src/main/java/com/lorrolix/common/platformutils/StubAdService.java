/*
 * Both the video callback and readiness answer at once on the caller's thread.
 */
package com.lorrolix.common.platformutils;

import com.lorrolix.common.ResultCallback;
import com.lorrolix.common.listener.AdService;

/**
 * Stands in for the ad network: interstitials show nothing; a rewarded video is always ready and
 * reports that it was watched to the end, so the reward code runs.
 */
public class StubAdService implements AdService {
	@Override
	public void showInterstitial() {
	}

	@Override
	public boolean isVideoAdLoaded() {
		return true;
	}

	@Override
	public void showVideoAd(ResultCallback callback) {
		ResultCallback.Result result = new ResultCallback.Result();
		result.success = true;
		callback.onResult(result);
	}
}
