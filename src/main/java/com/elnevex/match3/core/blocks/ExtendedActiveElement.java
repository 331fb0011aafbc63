/*
 * An ActiveElement subclass that keeps all of its behaviour and only makes copy return an
 * ExtendedActiveElement with the same column, row, type and shared magic.
 */
package com.elnevex.match3.core.blocks;

import com.elnevex.match3.core.BaseElement;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.enums.ElementType;

/**
 * Could be unmovable, could be matchable, could have magics
 */
public class ExtendedActiveElement extends ActiveElement {

	public ExtendedActiveElement() {
	}

	public ExtendedActiveElement(int column, int row, ElementType type, GameBoard board) {
		super(column, row, type, board);

	}
	@Override
	public BaseElement copy() {
		ExtendedActiveElement copy = new ExtendedActiveElement();
		copy.column = column;
		copy.row = row;
		copy.type = type;
		copy.magic = magic;
		return copy;
	}
}
