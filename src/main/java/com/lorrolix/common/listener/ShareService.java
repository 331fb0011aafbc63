/*
 * Declares one share call whose outcome arrives through a ResultCallback.
 */
package com.lorrolix.common.listener;

import com.lorrolix.common.ResultCallback;

/**
 * Shares a text and an image through the platform.
 */
public interface ShareService {
	void share(String text, String imagePath, ResultCallback callback);
}
