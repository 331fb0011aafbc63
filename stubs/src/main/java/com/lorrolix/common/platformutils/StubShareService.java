/*
 * The image path is only logged, never read, and a null callback is allowed.
 */
package com.lorrolix.common.platformutils;

import com.badlogic.gdx.Gdx;
import com.lorrolix.common.ResultCallback;
import com.lorrolix.common.listener.ShareService;

/**
 * Stands in for the platform's share sheet on desktop: it writes the text and the image path it
 * is given to the game's log under the tag "StubShareService" and reports success.
 */
public class StubShareService implements ShareService {
	private static final String TAG = "StubShareService";

	@Override
	public void share(String text, String imagePath, ResultCallback callback) {
		Gdx.app.log(TAG, "share text=" + text + " image=" + imagePath);
		if (callback != null) {
			ResultCallback.Result result = new ResultCallback.Result();
			result.success = true;
			callback.onResult(result);
		}
	}
}
