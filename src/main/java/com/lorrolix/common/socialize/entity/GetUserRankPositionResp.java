/*
 * Immutable leaderboard answer, set only through the constructor: the rank together with the
 * user's passed-level count and score.
 */
package com.lorrolix.common.socialize.entity;

/**
 * A user's place on the leaderboard: count is the 1-based rank.
 */
public class GetUserRankPositionResp {
	private int count;
	private int passLevel;
	private int score;

	public GetUserRankPositionResp(int count, int passLevel, int score) {
		this.count = count;
		this.passLevel = passLevel;
		this.score = score;
	}

	public int getCount() {
		return count;
	}

	public int getPassLevel() {
		return passLevel;
	}

	public int getScore() {
		return score;
	}
}
