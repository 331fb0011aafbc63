/*
 * Declares the ad calls; only the rewarded video answers back, through a ResultCallback.
 */
package com.lorrolix.common.listener;

import com.lorrolix.common.ResultCallback;

/**
 * Interstitial and rewarded video ads.
 */
public interface AdService {
	void showInterstitial();

	boolean isVideoAdLoaded();

	/** Reports success when the video was watched to the end. */
	void showVideoAd(ResultCallback callback);
}
