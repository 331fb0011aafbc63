/*
 * Builds the board's tile actors from a level's element codes, adds each one as a child of this
 * group, and keeps them in a grid indexed by row and then column.
 */
package com.elnevex.match3.core.dialog;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.Tile;
import com.elnevex.match3.core.entity.LevelDataDefinition;
import com.elnevex.match3.core.factory.TileFactory;

public class BoardView extends Group{

    private Tile[][] cells;

    public BoardView(LevelDataDefinition ld,GameBoard board) {
        int columns = board.columnCount;
        int rows = board.rowCount;

        setSize(board.getWidth(),board.getHeight());

        cells = new Tile[rows][];
        String[][] elementData = ld.getElementData();
        for (int i = 0; i < rows; i++) {
            cells[i] = new Tile[columns];
            // Data rows are read in reverse: with 9 rows, grid row 0 takes elementData[8] and grid
            // row 8 takes elementData[0].
            String[] row = elementData[elementData.length - 1 - i];
            for (int j = 0; j < row.length; j++) {
                // The column index j goes in as the factory's first coordinate and the row index i
                // as its second.
                Tile cell = createCell(j,i,row[j],board);
                // Codes that give no tile leave a null slot in the grid and add no actor.
                if(null != cell){
                    cells[i][j] = cell;
                    addActor(cell);
                }
            }
        }
    }


    private Tile createCell(int i, int j, String code,GameBoard board) {
        return TileFactory.create(i,j,code,board);
    }

    public Tile[][] getCells() {
        return cells;
    }
}
