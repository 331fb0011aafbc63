/*
 * Six constants; leftBottom and rightBottom are the only diagonals, and both point down.
 */
package com.elnevex.match3.core.enums;

/**
 * 方向：邻居查找和下落trail的方向
 */
public enum Direction {
	top, bottom, left, right, leftBottom, rightBottom
}
