/*
 * Declares one call that opens a chat between two UserInfo players.
 */
package com.lorrolix.common.listener;

import com.lorrolix.common.socialize.UserInfo;

/**
 * Opens the platform chat UI between two players.
 */
public interface ChatService {
	void openChat(UserInfo me, UserInfo other);
}
