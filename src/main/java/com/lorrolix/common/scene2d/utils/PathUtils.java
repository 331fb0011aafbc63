/*
 * Builds Bezier paths from points, samples them, and computes a control point that bends a
 * straight move into an arc.
 */
package com.lorrolix.common.scene2d.utils;

import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Path;
import com.badlogic.gdx.math.Vector2;

public class PathUtils {

	/**
	 * A Bezier curve through the points: start, control point(s), end.
	 */
	public static Path<Vector2> createPath(Vector2[] points) {
		return new Bezier<Vector2>(points);
	}

	public static Vector2 pointAt(Path<Vector2> path, float t) {
		// Returns a new Vector2 on each call, so callers may keep it.
		return path.valueAt(new Vector2(), t);
	}

	/**
	 * The midpoint between start and target, moved sideways by arcHeight times their distance:
	 * to the left of the direction of travel when clockwise, else to the right.
	 */
	public static Vector2 computeControlPoint(float sx, float sy, float tx, float ty, float arcHeight, boolean clockwise) {
		float dx = tx - sx;
		float dy = ty - sy;
		float side = clockwise ? arcHeight : -arcHeight;
		// From (0,0) to (100,0) with arcHeight 0.5, clockwise gives (50,50) and otherwise
		// (50,-50).
		return new Vector2((sx + tx) / 2 - dy * side, (sy + ty) / 2 + dx * side);
	}
}
