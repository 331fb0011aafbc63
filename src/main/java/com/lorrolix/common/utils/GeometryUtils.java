/*
 * Straight-line distance between two points, and the flight time derived from it.
 */
package com.lorrolix.common.utils;

import com.badlogic.gdx.math.Vector2;

public class GeometryUtils {

	public static float distance(float x1, float y1, float x2, float y2) {
		return Vector2.dst(x1, y1, x2, y2);
	}

	/**
	 * Seconds to fly from one point to the other at speed units per second.
	 */
	public static float getFlyDuration(float x1, float y1, float x2, float y2, float speed) {
		// For example, (0,0) to (3,4) at speed 10 is 5 / 10 = 0.5 s. A speed of 0 gives Infinity.
		return distance(x1, y1, x2, y2) / speed;
	}
}
