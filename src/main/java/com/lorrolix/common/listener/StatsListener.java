package com.lorrolix.common.listener;

/**
 * Reports level start, finish and failure, and named events, for statistics.
 */
public interface StatsListener {
	void startLevel2(String level);
	void finishLevel2(String level);
	void failLevel2(String level);
	void onEvent2(String eventId);
}
