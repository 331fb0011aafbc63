/*
 * Read-only holder of a recent chat's last message. createdAt is kept as text, not as a date.
 */
package com.lorrolix.common.socialize.entity;

/**
 * The last message of a recent chat, as the local chat history keeps it.
 */
public class LatelyChat {
	private String sender;
	private String receiver;
	private String content;
	private String createdAt;

	public String getSender() {
		return sender;
	}

	public String getReceiver() {
		return receiver;
	}

	public String getContent() {
		return content;
	}

	public String getCreatedAt() {
		return createdAt;
	}
}
