package com.elnevex.match3.core.blocks;

import com.elnevex.match3.core.BaseElement;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.enums.ElementType;

/**
 * Always reports itself matchable, whatever the base rules say, and reports itself as not
 * fallable.
 */
public class MovableElement extends BaseElement {
	public MovableElement() {
	}

	public MovableElement(int column, int row, ElementType type, GameBoard board) {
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
		MovableElement copy = new MovableElement();
		copy.column = column;
		copy.row = row;
		copy.type = type;
		copy.magic = magic;
		return copy;
	}
}
