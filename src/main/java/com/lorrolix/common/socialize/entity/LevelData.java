/*
 * Holds one level result along with the coins it awarded and its owner's objectId; BaseEntity
 * supplies the row's own objectId. The fields are boxed but the setters take int, so a field is
 * null only until it is first set.
 */
package com.lorrolix.common.socialize.entity;

import com.lorrolix.common.socialize.BaseEntity;
import com.lorrolix.common.socialize.LevelRecord;

/**
 * One passed level of one user (userId = the user's objectId); the backend keeps one row per user and level.
 */
public class LevelData extends BaseEntity implements LevelRecord {
	private Integer level;
	private Integer score;
	private Integer starNum;
	/**
	 * These are the level's reward coins. SocialSession adds them to the user's stored coins
	 * before uploading.
	 */
	private Integer coin;
	/**
	 * SocialSession fills this in from the logged-in user just before the upload.
	 */
	private String userId;
	/** Set by the game for a level passed the first time; not sent to the backend. */
	private transient boolean firstTime;

	public Integer getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public Integer getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public Integer getStarNum() {
		return starNum;
	}

	public void setStarNum(int starNum) {
		this.starNum = starNum;
	}

	public Integer getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public boolean isFirstTime() {
		return firstTime;
	}

	public void setFirstTime(boolean firstTime) {
		this.firstTime = firstTime;
	}

	@Override
	public String toString() {
		// coin and firstTime are not printed.
		return "LevelData [objectId=" + getObjectId() + ", userId=" + userId + ", level=" + level + ", score=" + score + ", starNum=" + starNum + "]";
	}
}
