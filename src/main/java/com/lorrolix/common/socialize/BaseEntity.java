/*
 * Holds the fields common to backend rows. BmobHelper serialises row objects with Gson, which maps
 * these fields by name to and from the JSON and leaves null ones out of what it sends.
 */
package com.lorrolix.common.socialize;

/**
 * A backend row: its id and the times the backend set (format yyyy-MM-dd HH:mm:ss).
 */
public class BaseEntity {
	private String objectId;
	private String createdAt;
	private String updatedAt;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}
}
