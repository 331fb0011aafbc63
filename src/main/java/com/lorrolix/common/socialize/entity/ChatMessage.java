/*
 * Holds one chat message between two users as plain fields on top of BaseEntity, which supplies
 * objectId and createdAt.
 */
package com.lorrolix.common.socialize.entity;

import com.lorrolix.common.socialize.BaseEntity;

/**
 * A chat message between two users (their objectIds). state: 0 unread, 1 read.
 */
public class ChatMessage extends BaseEntity {
	private String sender;
	private String receiver;
	private String content;
	/**
	 * An int field defaults to 0, so a newly created message starts out unread.
	 */
	private int state;
	private int type;

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// createdAt comes from BaseEntity; type is not printed.
		return "ChatMessage [objectId=" + getObjectId() + ", sender=" + sender + ", receiver=" + receiver + ", content=" + content
				+ ", state=" + state + ", createdAt=" + getCreatedAt() + "]";
	}
}
