/*
 * A basic tile that keeps all of BaseElement's behaviour; copy returns a new instance with the
 * same column, row, type and shared magic reference.
 */
package com.elnevex.match3.core.blocks;

import com.elnevex.match3.core.BaseElement;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.enums.ElementType;

public class PlainElement extends BaseElement {
	public PlainElement() {
	}

	public PlainElement(int column, int row, ElementType type, GameBoard board) {
		super(column, row, type, board);
	}
	@Override
	public BaseElement copy() {
		PlainElement copy = new PlainElement();
        copy.column = column;
        copy.row = row;
        copy.type = type;
        copy.magic = magic;
        return copy;
    }
}
