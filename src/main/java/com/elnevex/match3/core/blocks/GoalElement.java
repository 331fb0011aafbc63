/*
 * Only the matching and falling checks are overridden; moving, swapping and removal keep
 * BaseElement's answers.
 */
package com.elnevex.match3.core.blocks;

import com.elnevex.match3.core.BaseElement;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.enums.ElementType;

/**
 * The goal element. Always reports itself matchable, whatever the base rules say, and reports
 * itself as not fallable.
 */
public class GoalElement extends BaseElement {
	public GoalElement() {
	}

	public GoalElement(int column, int row, ElementType type, GameBoard board) {
		super(column, row, type, board);
	}
	
	@Override
	public boolean isMatchable() {
		return true;
	}
	
	@Override
	public boolean isFallable() {
		return false;
	}
	
	@Override
	public BaseElement copy() {
		// Magic is copied along with position and type, so an effect on the goal is kept in the
		// copy; board isn't set here.
		GoalElement copy = new GoalElement();
		copy.column = column;
		copy.row = row;
		copy.type = type;
		copy.magic = magic;
		return copy;
	}
}
