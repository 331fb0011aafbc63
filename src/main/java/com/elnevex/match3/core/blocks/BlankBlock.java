/*
 * A board hole: every capability check answers false and draw paints nothing, so matching,
 * swapping, falling and removal all pass over this cell.
 */
package com.elnevex.match3.core.blocks;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.elnevex.match3.core.BaseElement;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.enums.ElementType;

/**
 * 空白（"#"）：棋盘上的洞。不能消除、移动、交换、掉落，也不绘制。
 */
public class BlankBlock extends BaseElement {
	public BlankBlock() {
	}

	public BlankBlock(int column, int row, ElementType type, GameBoard board) {
		super(column, row, type, board);
	}

	@Override
	public boolean isMatchable() {
		return false;
	}

	@Override
	public boolean isMovable() {
		return false;
	}

	@Override
	public boolean isSwappable() {
		return false;
	}

	@Override
	public boolean isFallable() {
		return false;
	}

	@Override
	public boolean isRemovable() {
		return false;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
	}

	@Override
	public BaseElement copy() {
		// The copy takes column, row and type only; board and magic aren't set here, unlike
		// GoalElement's copy, which carries magic.
		BlankBlock copy = new BlankBlock();
		copy.column = column;
		copy.row = row;
		copy.type = type;
		return copy;
	}
}
