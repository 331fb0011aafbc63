/*
 * Holds the running state of one level in play: score, stars, coin reward, moves and seconds left,
 * freed binding and vine counts, and a per-element collection tally. Callers update it through the
 * consume and add methods. The consume methods keep moves and time from going below zero, and the
 * add methods accumulate.
 */
package com.elnevex.match3.core.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 当前关卡的游戏状态
 */
public class CurrState  {
	private int level;
	private int currScore;
	private int bestScore;
	private int starNum;
	private int rewardCoins;
	private int leftMoveCount;
	private int leftTimeSeconds;
	
	private int hasFreeBindingCount;
	private int hasFreeVineCount;

	/**
	 * getCollectElementMap hands out this same map, so changes made through it show up here.
	 */
	private Map<String, Integer> collectElementMap = new HashMap<String, Integer>();

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * Starts the tally at count when the element has no entry and adds to it afterwards; adding 2
	 * and then 3 for one element leaves 5.
	 */
	public void addCollectElement(String element, int count) {
		if (collectElementMap.get(element) == null) {
			collectElementMap.put(element, count);
		} else {
			int i = collectElementMap.get(element);
			collectElementMap.put(element, i + count);
		}
	}

	public int getCurrScore() {
		return currScore;
	}

	public void setCurrScore(int currScore) {
		this.currScore = currScore;
	}

	public int getLeftMoveCount() {
		return leftMoveCount;
	}

	public void setBestScore(int bestScore) {
		this.bestScore = bestScore;
	}

	public int getLeftTimeSeconds() {
		return leftTimeSeconds;
	}

	public void setStarNum(int starNum) {
		this.starNum = starNum;
	}

	public int getHasFreeBindingCount() {
		return hasFreeBindingCount;
	}

	public void setRewardCoins(int rewardCoins) {
		this.rewardCoins = rewardCoins;
	}

	public Map<String, Integer> getCollectElementMap() {
		return collectElementMap;
	}

	public void setLeftMoveCount(int leftMoveCount) {
		this.leftMoveCount = leftMoveCount;
	}

	public int getHasFreeVineCount() {
		return hasFreeVineCount;
	}

	public void setLeftTimeSeconds(int leftTimeSeconds) {
		this.leftTimeSeconds = leftTimeSeconds;
	}

	public void setHasFreeBindingCount(int hasFreeBindingCount) {
		this.hasFreeBindingCount = hasFreeBindingCount;
	}

	/**
	 * 消耗一次移动
	 */
	public void consumeMove() {
		// Floors at zero, so a call with no moves left keeps the count at 0 rather than -1.
		int i = getLeftMoveCount() - 1;
		if (i < 0) {
			i = 0;
		}
		setLeftMoveCount(i);
	}

	public void setHasFreeVineCount(int hasFreeVineCount) {
		this.hasFreeVineCount = hasFreeVineCount;
	}

	/**
	 * Synchronized on this instance, so concurrent additions each land in the total.
	 */
	public synchronized void addCurrScore(int currScore) {
		this.currScore += currScore;
	}

	/**
	 * 消耗一定量时间
	 */
	public void consumeTime(int timeSpan) {
		// Clamped at zero: with 3 seconds left, consumeTime(5) leaves 0 rather than -2.
		int i = getLeftTimeSeconds() - timeSpan;
		if (i < 0) {
			i = 0;
		}
		this.setLeftTimeSeconds(i);
	}

	@Override
	public String toString() {
		return "CurrState [level=" + level + ", currScore=" + currScore + ", bestScore=" + bestScore + ", starNum=" + starNum + ", rewardCoins=" + rewardCoins
				+ ", leftMovetCount=" + leftMoveCount + ", leftTimeSeconds=" + leftTimeSeconds + ", hasFreeBindingCount=" + hasFreeBindingCount + ", hasFreeVineCount="
				+ hasFreeVineCount + ", hasCollectElementMap=" + collectElementMap + "]";
	}

}
