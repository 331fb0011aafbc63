/*
 * A mutable bean for one promoted game: a name, icon and image links, three download links, the
 * icon's placement, a package name and a state flag per platform. It has only the implicit
 * no-argument constructor and a getter and setter for each field, so it is filled field by field.
 * toString shows only the id, the name and both states.
 */
package com.lorrolix.common.entity;

/**
 * A promoted game: a row of the backend's RecommendGame table (field names are its columns).
 * state / iosState 1 = promoted on Android / iOS.
 */
public class RecommendGame {
	/**
	 * The backend row's id.
	 */
	private String objectId;
	private String gameName;
	private String iconUrl;
	private String imageUrl;
	/**
	 * enDownloadUrl, zhDownloadUrl and iosDownloadUrl are separate links, each with its own getter
	 * and setter.
	 */
	private String enDownloadUrl;
	private String zhDownloadUrl;
	private int state;
	/**
	 * Icon placement as four floats; 0 is what an unset one holds.
	 */
	private float iconWidth;
	private float iconHeight;
	private float iconX;
	private float iconY;
	private String iosDownloadUrl;
	private int iosState;
	private String packageName;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getEnDownloadUrl() {
		return enDownloadUrl;
	}

	public void setEnDownloadUrl(String enDownloadUrl) {
		this.enDownloadUrl = enDownloadUrl;
	}

	public String getZhDownloadUrl() {
		return zhDownloadUrl;
	}

	public void setZhDownloadUrl(String zhDownloadUrl) {
		this.zhDownloadUrl = zhDownloadUrl;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public float getIconWidth() {
		return iconWidth;
	}

	public void setIconWidth(float iconWidth) {
		this.iconWidth = iconWidth;
	}

	public float getIconHeight() {
		return iconHeight;
	}

	public void setIconHeight(float iconHeight) {
		this.iconHeight = iconHeight;
	}

	public float getIconX() {
		return iconX;
	}

	public void setIconX(float iconX) {
		this.iconX = iconX;
	}

	public float getIconY() {
		return iconY;
	}

	public void setIconY(float iconY) {
		this.iconY = iconY;
	}

	public String getIosDownloadUrl() {
		return iosDownloadUrl;
	}

	public void setIosDownloadUrl(String iosDownloadUrl) {
		this.iosDownloadUrl = iosDownloadUrl;
	}

	public int getIosState() {
		return iosState;
	}

	public void setIosState(int iosState) {
		this.iosState = iosState;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	@Override
	public String toString() {
		// URLs, icon placement and package name are left out of this text.
		return "RecommendGame [objectId=" + objectId + ", gameName=" + gameName + ", state=" + state + ", iosState=" + iosState + "]";
	}
}
