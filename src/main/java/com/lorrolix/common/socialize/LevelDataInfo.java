/*
 * Read-only view of one passed level's number, score, stars and objectId.
 */
package com.lorrolix.common.socialize;

/**
 * The result of one passed level.
 */
public interface LevelDataInfo {
	Integer getLevel();

	Integer getScore();

	Integer getStarNum();

	String getObjectId();
}
