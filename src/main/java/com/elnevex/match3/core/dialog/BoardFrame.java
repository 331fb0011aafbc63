/*
 * Builds the fixed frame drawn under the board: one Tile per level-data cell, then wall strips and
 * outer corner pieces around each non-blank tile, then inner corner pieces inside each blank tile.
 * Level-data rows are read in reverse, so cells[0] holds the last row of the level data. Tiles
 * come from FrameCellFactory and carry the blank and wall flags that the two later passes read.
 * All three passes add actors to this group in order, so walls and corners are drawn over the
 * tiles. getCell reads the grid by column and row.
 */
package com.elnevex.match3.core.dialog;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.lorrolix.common.utils.UiFactory;
import com.elnevex.match3.core.BaseElement;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.entity.LevelDataDefinition;
import com.elnevex.match3.core.factory.FrameCellFactory;
import com.elnevex.match3.core.view.board.Tile;

/**
 * 游戏对战版
 */
public class BoardFrame extends Group {
    /**
     * Indexed [row][column]. Each row array has columnCount slots but is filled only up to the
     * length of its level-data row.
     */
    private Tile[][] cells;

    public BoardFrame(GameBoard gameBoard) {
        LevelDataDefinition levelData = gameBoard.levelData;
        int col = gameBoard.columnCount;
        int row = gameBoard.rowCount;
        setSize(gameBoard.getWidth(), gameBoard.getHeight());

        // Precondition: the level data holds at least rowCount rows. For example, with 9 data rows
        // and rowCount 9, j=0 reads elements[8] and j=8 reads elements[0].
        cells = new Tile[row][];
        String[][] elements = levelData.getElementData();
        // 关卡数据的行顺序与棋盘行顺序相反
        for (int j = 0; j < row; j++) {
            cells[j] = new Tile[col];
            String[] strings = elements[elements.length - 1 - j];
            for (int i = 0; i < strings.length; i++) {
                String cellType = strings[i];
                Tile cell = createCell(i, j, cellType, gameBoard);
                cells[j][i] = cell;
                addActor(cell);
            }
        }


        //cells add boarder
        //draw the elements's wall
        for (int j = 0; j < row; j++) {
            // Uses the same row mapping as the first pass, so i only reaches entries that the
            // first pass filled.
            String[] strings = elements[elements.length - 1 - j];
            for (int i = 0; i < strings.length; i++) {
                Tile cell = cells[j][i];
                // Blank tiles get no walls here. The third pass gives them inner corners instead.
                if(cell.blank){
                    continue;
                }
                if(cell.wallAbove){
                    Image wall=UiFactory.createImage("elements/frameBoarder");
                    // The strip is TILE_WIDTH wide and BORDER_Y thick, and it sits on the tile's
                    // top edge.
                    wall.setSize(BaseElement.TILE_WIDTH, BaseElement.BORDER_Y);
                    wall.setPosition(cell.getX(), cell.getY()+cell.getHeight());
                    addActor(wall);
                }
                if(cell.wallBelow){
                    Image wall=UiFactory.createImage("elements/frameBoarder",false,true);
                    wall.setSize(BaseElement.TILE_WIDTH, BaseElement.BORDER_Y);
                    // Shifted down by its own height so the strip lies just under the tile's
                    // bottom edge instead of overlapping it.
                    wall.setPosition(cell.getX(), cell.getY()-wall.getHeight());
                    addActor(wall);
                }
                if(cell.wallLeft){
                    Image wall=UiFactory.createImage("elements/frameBoarder");
                    // Side walls reuse the horizontal strip texture, sized TILE_HEIGHT long by
                    // BORDER_X thick, then rotated to stand along the tile's left edge.
                    wall.setSize(BaseElement.TILE_HEIGHT,BaseElement.BORDER_X);
                    wall.setRotation(90);
                    wall.setPosition(cell.getX(), cell.getY());
                    addActor(wall);
                }
                if(cell.wallRight){
                    Image wall=UiFactory.createImage("elements/frameBoarder");
                    wall.setSize(BaseElement.TILE_HEIGHT,BaseElement.BORDER_X);
                    wall.setRotation(-90);
                    // Rotated the other way (-90) and anchored at the tile's top-right corner so
                    // the strip runs down the right edge.
                    wall.setPosition(cell.getX()+cell.getWidth(), cell.getY()+cell.getHeight());
                    addActor(wall);
                }
                // An outer corner is drawn only when both walls meeting at that corner exist and
                // the diagonal flag is also set. It sits diagonally outside the tile; for up-left
                // that is x minus INSET_X and y plus the tile height. All four corners reuse one
                // texture with different boolean arguments to createImage.
                if(cell.wallLeft && cell.wallAbove && cell.wallUpLeft){
                    Image corner=UiFactory.createImage("elements/outCorner",true,false);
                    corner.setSize(BaseElement.INSET_X, BaseElement.INSET_Y);
                    corner.setPosition(cell.getX()-corner.getWidth(), cell.getY()+cell.getHeight());
                    addActor(corner);
                }
                if(cell.wallRight && cell.wallAbove && cell.wallUpRight){
                    Image corner=UiFactory.createImage("elements/outCorner");
                    corner.setSize(BaseElement.INSET_X, BaseElement.INSET_Y);
                    corner.setPosition(cell.getX()+cell.getWidth(), cell.getY()+cell.getHeight());
                    addActor(corner);
                }
                if(cell.wallLeft && cell.wallBelow && cell.wallDownLeft){
                    Image corner=UiFactory.createImage("elements/outCorner",true,true);
                    corner.setSize(BaseElement.INSET_X, BaseElement.INSET_Y);
                    corner.setPosition(cell.getX()-corner.getWidth(), cell.getY()-corner.getHeight());
                    addActor(corner);
                }
                if(cell.wallRight && cell.wallBelow && cell.wallDownRight){
                    Image corner=UiFactory.createImage("elements/outCorner",false,true);
                    corner.setSize(BaseElement.INSET_X, BaseElement.INSET_Y);
                    corner.setPosition(cell.getX()+cell.getWidth(), cell.getY()-corner.getHeight());
                    addActor(corner);
                }
            }
        }
        //draw the elements's inset side
        for (int j = 0; j < row; j++) {
            // Reads elements[j] with cells[length-1-j], which is the same pairing as the earlier
            // passes written from the other side.
            String[] strings = elements[j];
            for (int i = 0; i < strings.length; i++) {
                Tile cell = cells[elements.length - 1 - j][i];
                if(cell.blank){
                    // Inside a blank tile, an inner corner goes at each corner where neither
                    // adjoining side has a wall. For example, no left wall and no wall above puts
                    // one flush with the top-left corner, at y + height - INSET_Y.
                    if(!cell.wallLeft && !cell.wallAbove){
                        Image inset= UiFactory.createImage("elements/inCorner",false,true);
                        inset.setSize(BaseElement.INSET_X,BaseElement.INSET_Y);
                        inset.setPosition(cell.getX(), cell.getY()+cell.getHeight()-inset.getHeight());
                        addActor(inset);
                    }
                    if(!cell.wallRight && !cell.wallAbove){
                        Image inset= UiFactory.createImage("elements/inCorner",true,true);
                        inset.setSize(BaseElement.INSET_X,BaseElement.INSET_Y);
                        inset.setPosition(cell.getX()+cell.getWidth()-inset.getWidth(), cell.getY()+cell.getHeight()-inset.getHeight());
                        addActor(inset);
                    }
                    if(!cell.wallLeft && !cell.wallBelow){
                        Image inset= UiFactory.createImage("elements/inCorner");
                        inset.setSize(BaseElement.INSET_X,BaseElement.INSET_Y);
                        inset.setPosition(cell.getX(), cell.getY());
                        addActor(inset);
                    }
                    if(!cell.wallRight && !cell.wallBelow){
                        Image inset= UiFactory.createImage("elements/inCorner",true,false);
                        inset.setSize(BaseElement.INSET_X,BaseElement.INSET_Y);
                        inset.setPosition(cell.getX()+cell.getWidth()-inset.getWidth(), cell.getY());
                        addActor(inset);
                    }
                }
            }
        }
  
    }

    /**
     * x is the column and y is the board row, already flipped from the level-data order.
     */
    private Tile createCell(int x, int y, String cellType, GameBoard gameBoard) {
        return FrameCellFactory.create(x, y, cellType, gameBoard);
    }

    /**
     * Takes x as the column and y as the row, matching the cells[row][column] layout.
     */
    public Tile getCell(int x, int y) {
        return cells[y][x];
    }

}
