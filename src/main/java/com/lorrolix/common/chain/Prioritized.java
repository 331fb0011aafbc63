/*
 * Extends the raw Comparable, hence the suppressed warning; compareTo sets the priority order.
 */
package com.lorrolix.common.chain;

import java.util.Map;

/**
 * One step of a ChainHandler, ordered by priority.
 */
@SuppressWarnings("rawtypes")
public interface Prioritized extends Comparable {
	void handle(Map<String, Object> params, ChainHandler chain);
}
