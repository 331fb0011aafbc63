/*
 * Contract for adding and removing ResultCallback listeners and for reporting whether the handler
 * is active.
 */
package com.lorrolix.common.listener;

import com.lorrolix.common.ResultCallback;

public interface CallbackHandler {
	void register(ResultCallback callback);
	void unregister(ResultCallback callback);
	boolean isActive();
}
