/*
 * The same map passes through every call, so steps hand values on through shared keys.
 */
package com.lorrolix.common.chain;

import java.util.Map;

/**
 * A chain of steps sharing one params map: handle starts it, proceed runs the next step, fail ends it.
 */
public interface ChainHandler {
	void handle(Map<String, Object> params);

	void proceed(Map<String, Object> params);

	void fail(Map<String, Object> params);
}
