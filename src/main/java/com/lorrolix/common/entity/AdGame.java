/*
 * An immutable description of one promoted-game ad: two images, each with a URL and cache name, a
 * download link, and placement values. It has getters only and no setters.
 */
package com.lorrolix.common.entity;

/**
 * A promoted game as an ad actor shows it. A size, position, origin or rotation of 0 means the
 * actor's default. The image names are the download cache keys of the image URLs.
 */
public class AdGame {
	/**
	 * imageName with imageUrl, and displayImageName with displayImageUrl, form two separate pairs.
	 */
	private String imageName;
	private String imageUrl;
	private String displayImageName;
	private String displayImageUrl;
	private String downloadUrl;
	private float width;
	private float height;
	private float x;
	private float y;
	private float originX;
	private float originY;
	private float rotation;

	/**
	 * Origin and rotation aren't constructor arguments, so they always stay 0 and give the actor's
	 * defaults.
	 */
	public AdGame(String imageName, String imageUrl, String displayImageName, String displayImageUrl, String downloadUrl,
			float width, float height, float x, float y) {
		this.imageName = imageName;
		this.imageUrl = imageUrl;
		this.displayImageName = displayImageName;
		this.displayImageUrl = displayImageUrl;
		this.downloadUrl = downloadUrl;
		this.width = width;
		this.height = height;
		this.x = x;
		this.y = y;
	}

	public String getImageName() {
		return imageName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getDisplayImageName() {
		return displayImageName;
	}

	public String getDisplayImageUrl() {
		return displayImageUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getOriginX() {
		return originX;
	}

	public float getOriginY() {
		return originY;
	}

	public float getRotation() {
		return rotation;
	}
}
