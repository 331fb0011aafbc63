/*
 * Turns one level-data cell code into a frame Tile, whose flag marks holes.
 */
package com.elnevex.match3.core.factory;

import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.view.board.Tile;

public class FrameCellFactory {
    /**
     * params are column, row, cell code and board, in that order. "#" gives flag -1 and any other
     * code gives 0.
     */
    public static Tile create(Object ... params){
        // Each cast throws if an argument is of another type or out of order; the ints arrive
        // boxed and unbox here.
        int column = (int) params[0];
        int row = (int) params[1];
        String indexStr = (String) params[2];
        GameBoard gameBoard = (GameBoard) params[3];

        int tileFlag = "#".equals(indexStr) ? -1 : 0;

        // Every cell gets a Tile, holes included, unlike TileFactory.
        return new com.elnevex.match3.core.view.board.Tile(column, row, tileFlag, gameBoard);
    }
}
