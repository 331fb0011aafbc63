/*
 * Each call overwrites me and other, so only the latest chat is kept.
 */
package com.lorrolix.common.platformutils;

import com.lorrolix.common.listener.ChatService;
import com.lorrolix.common.socialize.UserInfo;

/**
 * Stands in for the platform chat UI: it shows nothing and records which chat was opened.
 */
public class StubChatService implements ChatService {
	public UserInfo me, other;

	@Override
	public void openChat(UserInfo me, UserInfo other) {
		this.me = me;
		this.other = other;
		System.out.println("openChat() - " + me.getObjectId() + " with " + other.getObjectId());
	}
}
