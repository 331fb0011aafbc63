/*
 * Fills the holes left in board.grid after elements are removed, moving existing elements and
 * creating new ones until no hole can be filled. settle first repeats straight drops, then repeats
 * diagonal slides, and after every slide it runs drops again until nothing more falls. Both steps
 * change the grid and each element's row and column in place. New elements come from
 * board.builder.spawnElement, which stacks them above their column, and they are added to
 * board.elementLayer.
 */
package com.elnevex.match3.core.board;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.elnevex.match3.core.BaseElement;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.enums.Direction;

import java.util.List;
import java.util.Map;

/**
 * Refills the grid after removals. Row 0 is the bottom row and rows-1 the top. Every element moved
 * or spawned here is appended once to board.movingElements, with trail points marking its path.
 */
public class ElementSettler {

    /**
     * The board whose grid, layers and movingElements list are changed in place.
     */
    public GameBoard board;

    public ElementSettler(GameBoard board) {
        this.board = board;
    }

    /**
     * 第一步：落实所有垂直空缺
     */
    private boolean  dropOneStep(String genCode) {

        // Scans from the bottom row upward, left to right, and handles the first hole it can fill.
        // If a movable element sits just above, it is pulled down; otherwise a new one is spawned,
        // on the top row always and elsewhere only under the rule below. A true result makes the
        // caller rescan from the bottom. Example: with a hole at row 2, column 3 and a movable
        // element at row 3, that element moves to row 2, and row 3 becomes the hole a later call
        // fills.
        int columns = this.board.columnCount;
        int rows = this.board.rowCount;
        BaseElement[][] grid = this.board.grid;
        List<BaseElement> movedElements = this.board.movingElements;

        Map<Integer, Boolean> spawnColumns = this.board.spawnColumns;
        Group elementLayer = this.board.elementLayer;


        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                if (grid[row][col] == null) {
                    // The top row spawns without consulting spawnColumns.
                    if (row == rows - 1) {//最上面一行：直接生成新元素
                        BaseElement element = this.board.builder.spawnElement(col,row, genCode);
                        elementLayer.addActor(element);
                        grid[row][col] = element;
                        movedElements.add(element);
                        // The first trail point is the spawn position in pixels, above the visible
                        // rows.
                        element.addTrailPoint(element.getX(), element.getY(), Direction.bottom);
                        return true;
                    } else if (row < rows - 1) {
                        //上方的元素可以移动时，让它落到空缺里
                        if(grid[row+1][col] != null && grid[row+1][col].isMovable()){
                            BaseElement above = grid[row+1][col];
                            grid[row+1][col] = null;
                            grid[row][col] = above;
                            above.setColumn(col);
                            above.setRow(row);
                            above.addTrailPointAt(new GridPoint2(col, row+1), Direction.bottom);
                            // Only an element's first move ends the call; an element already in
                            // the list is moved and the scan carries on, so several of them can
                            // shift in one call.
                            if (!movedElements.contains(above)) {
                                movedElements.add(above);
                                return true;
                            }
                        } else {
                            //上方没有可落下的元素时，在允许生成的位置生成新元素
                            if (board.matcher.isOpenAbove(col, row) && spawnColumns.get(col)) {
                                BaseElement element = this.board.builder.spawnElement(col,row, genCode);
                                elementLayer.addActor(element);
                                grid[row][col] = element;
                                movedElements.add(element);
                                element.addTrailPoint(element.getX(), element.getY(), Direction.bottom);
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 第2步：侧向斜向填补空缺
     */
    private boolean slideDiagonally(String genCode) {
        int columns = this.board.columnCount;
        int rows = this.board.rowCount;
        BaseElement[][] grid = this.board.grid;
        List<BaseElement> movedElements = this.board.movingElements;

        // Scans column by column below the top row and handles only the first hole that has a
        // swappable element diagonally above it.
        for (int col = 0; col < columns; col++) {//一列一列的按顺序扫描
            for (int row = 0; row < rows - 1; row++) {
                //每次调用最多只填补一个空缺
                if (grid[row][col] == null) {//某个部位，挖到空洞了
                    if (col - 1 >= 0
                            && grid[row + 1][col - 1] != null
                            && grid[row + 1][col - 1].isSwappable()
                            && col + 1 < columns
                            && grid[row + 1][col + 1] != null
                            && grid[row + 1][col + 1].isSwappable()
                    ) {
                        //两边都可以滑入时，随机选择一边
                        if (MathUtils.randomBoolean()) {
                            BaseElement ld = grid[row + 1][col - 1];
                            ld.setRow(row);
                            ld.setColumn(col);
                            grid[row][col] = ld;
                            grid[row + 1][col - 1] = null;
                            // The prefix updates make the trail point the source cell: filling
                            // column 3, row 2 from the left records (2, 3). The changed loop
                            // counters have no effect because the method returns right after.
                            ld.addTrailPointAt(new GridPoint2(--col, ++row), Direction.leftBottom);
                            if (!movedElements.contains(ld)) {
                                movedElements.add(ld);
                            }
                            // Drops run until nothing changes, so the cell just emptied above the
                            // source is refilled before the next slide.
                            while (dropOneStep(genCode)) {
                            }
                            return true;
                        } else {
                            //否则移动右方那个
                            BaseElement rd = grid[row + 1][col + 1];
                            rd.setRow(row);
                            rd.setColumn(col);
                            grid[row][col] = rd;
                            grid[row + 1][col + 1] = null;
                            rd.addTrailPointAt(new GridPoint2(++col, ++row), Direction.rightBottom);
                            if (!movedElements.contains(rd)) {
                                movedElements.add(rd);
                            }
                            while (dropOneStep(genCode)) {
                            }
                            return true;
                        }
                    } else {
                        //只有一边可以滑入
                        if (col - 1 >= 0
                                && grid[row + 1][col - 1] != null
                                && grid[row + 1][col - 1].isSwappable()
                        ) {
                            //移动左方那个
                            BaseElement ld = grid[row + 1][col - 1];
                            ld.setRow(row);
                            ld.setColumn(col);
                            grid[row][col] = ld;
                            grid[row + 1][col - 1] = null;
                            ld.addTrailPointAt(new GridPoint2(--col, ++row), Direction.leftBottom);
                            if (!movedElements.contains(ld)) {
                                movedElements.add(ld);
                            }
                            while (dropOneStep(genCode)) {
                            }
                            return true;
                        } else if (col + 1 < columns
                                && grid[row + 1][col + 1] != null
                                && grid[row + 1][col + 1].isSwappable()
                        ) {
                            BaseElement rd = grid[row + 1][col + 1];
                            rd.setRow(row);
                            rd.setColumn(col);
                            grid[row][col] = rd;
                            grid[row + 1][col + 1] = null;
                            rd.addTrailPointAt(new GridPoint2(++col, ++row), Direction.rightBottom);
                            if (!movedElements.contains(rd)) {
                                movedElements.add(rd);
                            }
                            while (dropOneStep(genCode)) {
                            }
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Drops run until no hole can be filled, then slides run; when a slide call returns false, its
     * own drops have already finished, so no hole is left that either step can fill.
     */
    public boolean settle(String genCode) {

        while(dropOneStep(genCode)){}//第一步：落实所有垂直空缺
        while(slideDiagonally(genCode)){}//第2步：侧向斜向填补空缺

        return false;
    }

}
