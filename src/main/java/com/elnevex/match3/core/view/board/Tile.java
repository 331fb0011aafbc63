/*
 * A frame cell that records whether it is a hole and, for each of its eight neighbours, whether
 * that side is a wall.
 */
package com.elnevex.match3.core.view.board;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.elnevex.match3.core.BaseElement;
import com.elnevex.match3.core.GameBoard;

/**
 * 棋盘框的格子. flag -1 marks a "#" hole. Each wall flag is set when the neighbour on that side is
 * off the board or a hole. Row 0 is the bottom board row; level data rows run top first.
 */
public class Tile extends Actor {
	public boolean blank;
	public boolean wallAbove, wallBelow, wallLeft, wallRight;
	public boolean wallUpLeft, wallUpRight, wallDownLeft, wallDownRight;

	public Tile(int column, int row, int flag, GameBoard board) {
		// Cell (2, 0) sits two tile widths to the right, on the board's bottom edge.
		setBounds(column * BaseElement.TILE_WIDTH, row * BaseElement.TILE_HEIGHT, BaseElement.TILE_WIDTH, BaseElement.TILE_HEIGHT);
		blank = flag == -1;
		// The frame is built before the grid, so the neighbours are read from the level data.
		String[][] data = board.levelData.getElementData();
		wallAbove = isWall(data, column, row + 1);
		wallBelow = isWall(data, column, row - 1);
		wallLeft = isWall(data, column - 1, row);
		wallRight = isWall(data, column + 1, row);
		wallUpLeft = isWall(data, column - 1, row + 1);
		wallUpRight = isWall(data, column + 1, row + 1);
		wallDownLeft = isWall(data, column - 1, row - 1);
		wallDownRight = isWall(data, column + 1, row - 1);
	}

	private static boolean isWall(String[][] data, int column, int row) {
		// Bounds are checked before indexing, and the column limit is that row's own length, so
		// short rows work too.
		if (row < 0 || row >= data.length || column < 0 || column >= data[data.length - 1 - row].length) {
			return true;
		}
		// Board row r is data row length − 1 − r: with 9 data rows, row 0 reads data[8] and row 8
		// reads data[0].
		return "#".equals(data[data.length - 1 - row][column]);
	}

	public boolean isPassable() {
		return !blank;
	}
}
