/*
 * Describes what a level demands to be passed: target score, move or time limits, bindings and
 * vines to free, clear counts, and how many of each element to collect. Gson fills it as a field
 * of LevelDataDefinition.
 */
package com.elnevex.match3.core.entity;

import java.util.HashMap;
import java.util.Map;

public class PassCondition {
	/**
	 * Gson sets fields by reflection, so the clear counts below are filled from JSON even though
	 * they have no accessors here.
	 */
	int targetScore;
	int moveLimitCount;
	int timeLimitSeconds;
	int freeBindingCount;
	int freeVineCount;

	// 全部清除的次数限制
	int clearTileCount;
	int clearStoneCount;
	int clearIceCount;
	int clearGrowerCount;

	// 通过关卡，需要收集的元素数量
	Map<String, Integer> collectElementMap = new HashMap<String, Integer>();

	/**
	 * The field starts as an empty map, so a level whose JSON leaves out this key yields an empty
	 * requirement instead of null.
	 */
	public Map<String, Integer> getCollectElementMap() {
		return collectElementMap;
	}

	public int getFreeBindingCount() {
		return freeBindingCount;
	}

	public int getFreeVineCount() {
		return freeVineCount;
	}

	public int getMoveLimitCount() {
		return moveLimitCount;
	}

	public int getTargetScore() {
		return targetScore;
	}

	public int getTimeLimitSeconds() {
		return timeLimitSeconds;
	}

	public void setCollectElementMap(Map<String, Integer> collectElementMap) {
		this.collectElementMap = collectElementMap;
	}

	public void setFreeBindingCount(int freeBindingCount) {
		this.freeBindingCount = freeBindingCount;
	}

	public void setFreeVineCount(int freeVineCount) {
		this.freeVineCount = freeVineCount;
	}

	public void setMoveLimitCount(int moveLimitCount) {
		this.moveLimitCount = moveLimitCount;
	}

	public void setTargetScore(int targetScore) {
		this.targetScore = targetScore;
	}

	public void setTimeLimitSeconds(int timeLimitSeconds) {
		this.timeLimitSeconds = timeLimitSeconds;
	}

	@Override
	public String toString() {
		return "PassCondition [targetScore=" + targetScore + ", moveLimitCount=" + moveLimitCount + ", timeLimitSeconds=" + timeLimitSeconds
				+ ", freeBindingCount=" + freeBindingCount + ", freeVineCount=" + freeVineCount + ", collectElementMap=" + collectElementMap + "]";
	}

}
