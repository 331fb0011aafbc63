/*
 * Receives game statistics: the start, finish or failure of a named level, and named events.
 */
package com.lorrolix.common.listener;

public interface StatsListener {
	void startLevel(String level);
	void finishLevel(String level);
	void failLevel(String level);
	void onEvent(String eventId);
}
