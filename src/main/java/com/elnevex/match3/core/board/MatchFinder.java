/*
 * Finds groups of matching tiles on a grid indexed [row][column], where row + 1 is the cell above,
 * and works out what clearing those groups reaches. findAllMatches scans rows and columns for runs
 * of three or more and joins runs that cross into one group, while findSwapCombo, called by
 * findFirstMatch, tests the cells around each tile for a single swap that would make a run.
 * findMatchesAndSpecials, findSwapMatches and findMagicGroups pass their groups through
 * mergeOverlappingGroups, which appends every tile hit by a magic blast and every obstacle next to
 * a cleared tile as one-tile groups. choosePivotIndex and chooseMagicType then pick a tile in a
 * group and a magic type from the group's size and shape. Some methods read board.grid and others
 * read the grid passed in, and matchesAfterSwap can change the type of a tile that carries same
 * magic.
 */
package com.elnevex.match3.core.board;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.elnevex.match3.core.BaseElement;
import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.blocks.ActiveElement;
import com.elnevex.match3.core.enums.Direction;
import com.elnevex.match3.core.enums.ElementType;
import com.elnevex.match3.core.enums.MagicType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MatchFinder {
    /**
     * Board shared with the game; the tile lookups, random pickers, getBadCoverTiles, isOpenAbove
     * and the pivot and magic choices read its grid, counts, pending matches, last swap, frame and
     * pass condition.
     */
    public GameBoard board;

    public MatchFinder(GameBoard board) {
        this.board = board;
    }

    // Row and column groups that share a tile are joined into one group.
    private List<List<BaseElement>> mergeGroups(List<List<BaseElement>> rowGroups, List<List<BaseElement>> columnGroups) {
        // When either side has no groups the other list object is returned as it is, so the caller
        // gets the input list and not a new one.
        if (isEmpty(rowGroups)) {
            return columnGroups;
        } else if (isEmpty(columnGroups)) {
            return rowGroups;
        } else {
            List<Integer> rowIntersectionIndexes = new ArrayList();
            List<Integer> columnIntersectionIndexes = new ArrayList();

            // Each row group is paired only with the first column group it crosses, because of the
            // break. Row run (2,0)(2,1)(2,2) and column run (0,1)(1,1)(2,1) share (2,1), so
            // indexes 0 and 0 are recorded as a pair.
            for(int rowIndex = 0; rowIndex < rowGroups.size(); ++rowIndex) {
                List<BaseElement> rowGroup = rowGroups.get(rowIndex);

                for(int columnIndex = 0; columnIndex < columnGroups.size(); ++columnIndex) {
                    List<BaseElement> columnGroup = columnGroups.get(columnIndex);
                    if (this.sharesTile(rowGroup, columnGroup)) {
                        rowIntersectionIndexes.add(rowIndex);
                        columnIntersectionIndexes.add(columnIndex);
                        break;
                    }
                }
            }

            // The result holds the row groups that were not paired, then the column groups that
            // were not paired, then one union for each recorded pair.
            List result = new ArrayList();

            int j;
            for(j = 0; j < rowGroups.size(); ++j) {
                if (!rowIntersectionIndexes.contains(j)) {
                    result.add(rowGroups.get(j));
                }
            }

            for(j = 0; j < columnGroups.size(); ++j) {
                if (!columnIntersectionIndexes.contains(j)) {
                    result.add(columnGroups.get(j));
                }
            }

            // Each union keeps the row group's order and adds the column tiles not already in it;
            // the 3 + 3 crossing above shares one tile and gives a 5-tile group.
            for(int i = 0; i < rowIntersectionIndexes.size(); ++i) {
                j = rowIntersectionIndexes.get(i);
                int columnIndex = columnIntersectionIndexes.get(i);
                result.add(this.unionTiles(rowGroups.get(j), columnGroups.get(columnIndex)));
            }

            return result;
        }
    }

    /**
     * Collects up to two same-type tiles on each side of the pivot, leaving out badCover tiles,
     * and reports a group only if they form a line of three with the pivot. It reads grid at the
     * pivot's stored row and column, so it describes whatever the grid holds around those
     * coordinates.
     */
    private List<BaseElement> collectSameNeighbors(BaseElement[][] grid, BaseElement pivot) {
        int rows = grid.length;
        int cols = grid[0].length;
        int pivotCol = pivot.getColumn();
        int pivotRow = pivot.getRow();
        List<BaseElement> mainGroup = new ArrayList();
        List<BaseElement> vPart = new ArrayList();
        List<BaseElement> hPart = new ArrayList();
        // The second cell in a direction is checked only after the first one matched, so each walk
        // stops at the first gap, at a tile of another type or at the edge.
        if (pivotRow + 1 < rows && grid[pivotRow + 1][pivotCol] != null && grid[pivotRow + 1][pivotCol].isSameType(pivot) && !isBadCover(grid[pivotRow + 1][pivotCol])) {
            vPart.add(grid[pivotRow + 1][pivotCol]);
            if (pivotRow + 2 < rows && grid[pivotRow + 2][pivotCol] != null && grid[pivotRow + 2][pivotCol].isSameType(pivot) && !isBadCover(grid[pivotRow + 2][pivotCol])) {
                vPart.add(grid[pivotRow + 2][pivotCol]);
            }
        }

        if (pivotRow - 1 >= 0 && grid[pivotRow - 1][pivotCol] != null && grid[pivotRow - 1][pivotCol].isSameType(pivot) && !isBadCover(grid[pivotRow - 1][pivotCol])) {
            vPart.add(grid[pivotRow - 1][pivotCol]);
            if (pivotRow - 2 >= 0 && grid[pivotRow - 2][pivotCol] != null && grid[pivotRow - 2][pivotCol].isSameType(pivot) && !isBadCover(grid[pivotRow - 2][pivotCol])) {
                vPart.add(grid[pivotRow - 2][pivotCol]);
            }
        }

        if (pivotCol - 1 >= 0 && grid[pivotRow][pivotCol - 1] != null && grid[pivotRow][pivotCol - 1].isSameType(pivot) && !isBadCover(grid[pivotRow][pivotCol - 1])) {
            hPart.add(grid[pivotRow][pivotCol - 1]);
            if (pivotCol - 2 >= 0 && grid[pivotRow][pivotCol - 2] != null && grid[pivotRow][pivotCol - 2].isSameType(pivot) && !isBadCover(grid[pivotRow][pivotCol - 2])) {
                hPart.add(grid[pivotRow][pivotCol - 2]);
            }
        }

        if (pivotCol + 1 < cols && grid[pivotRow][pivotCol + 1] != null && grid[pivotRow][pivotCol + 1].isSameType(pivot) && !isBadCover(grid[pivotRow][pivotCol + 1])) {
            hPart.add(grid[pivotRow][pivotCol + 1]);
            if (pivotCol + 2 < cols && grid[pivotRow][pivotCol + 2] != null && grid[pivotRow][pivotCol + 2].isSameType(pivot) && !isBadCover(grid[pivotRow][pivotCol + 2])) {
                hPart.add(grid[pivotRow][pivotCol + 2]);
            }
        }

        // hPart counts both sides together: a match at column - 1 and column + 1, or two on one
        // side, gives size 2 and so three in a row with the pivot. A single neighbour gives size 1
        // and is dropped.
        if (hPart.size() >= 2) {
            mainGroup.addAll(hPart);
        }

        if (vPart.size() >= 2) {
            mainGroup.addAll(vPart);
        }

        // The pivot is added last and only when a line was found; otherwise the empty list is
        // returned, which callers test with isNotEmpty.
        if (mainGroup.size() >= 2) {
            mainGroup.add(pivot);
        }

        return mainGroup;
    }

    // Looks for a single swap around the pivot that would produce a match; pairs listed in ignorePairs are skipped.
    private List<BaseElement> findSwapCombo(BaseElement[][] grid, BaseElement pivot, List<String> ignorePairs) {
        // Returns [pivot, its same-type partner, the tile that would move in] for the first
        // pattern found, or [pivot, magic neighbour] for two positive magic tiles side by side, or
        // null. Patterns are tried upward, downward, leftward and then rightward, and each swap is
        // passed to pairKey with the moving tile and the cell it would swap with, so a swap listed
        // in ignorePairs is skipped.
        int rows = grid.length;
        int cols = grid[0].length;
        int col = pivot.getColumn();
        int row = pivot.getRow();
        List mainGroup = new ArrayList();
        // Upward: the pivot and the tile above have the same type, and the cell at row + 2 holds a
        // matchable tile of another type that a same-type tile from row + 3, column - 1 or column
        // + 1 could swap with.
        if (row + 1 < rows && grid[row + 1][col] != null && !isBadCover(grid[row + 1][col])) {
            if (grid[row + 1][col].isSameType(pivot)) {
                if (row + 2 < rows && grid[row + 2][col] != null && grid[row + 2][col].isMatchable() && !grid[row + 2][col].isSameType(pivot)) {
                    // Pivot type A at row 0, A at row 1, B at row 2 and A at row 3: swapping rows
                    // 2 and 3 gives A at rows 0 to 2, so the pivot, row 1 and row 3 are returned.
                    if (row + 3 < rows && grid[row + 3][col] != null && grid[row + 3][col].isSameType(pivot) && grid[row + 3][col].isMatchable() && this.pairKey(grid[row + 2][col], grid[row + 3][col], ignorePairs) == null) {
                        mainGroup.add(pivot);
                        mainGroup.add(grid[row + 1][col]);
                        mainGroup.add(grid[row + 3][col]);
                        return mainGroup;
                    }

                    if (row + 2 < rows && col + 1 < cols && grid[row + 2][col + 1] != null && grid[row + 2][col + 1].isSameType(pivot) && grid[row + 2][col + 1].isMatchable() && this.pairKey(grid[row + 2][col + 1], grid[row + 2][col], ignorePairs) == null) {
                        mainGroup.add(pivot);
                        mainGroup.add(grid[row + 1][col]);
                        mainGroup.add(grid[row + 2][col + 1]);
                        return mainGroup;
                    }

                    if (row + 2 < rows && col - 1 >= 0 && grid[row + 2][col - 1] != null && grid[row + 2][col - 1].isSameType(pivot) && grid[row + 2][col - 1].isMatchable() && this.pairKey(grid[row + 2][col - 1], grid[row + 2][col], ignorePairs) == null) {
                        mainGroup.add(pivot);
                        mainGroup.add(grid[row + 1][col]);
                        mainGroup.add(grid[row + 2][col - 1]);
                        return mainGroup;
                    }
                }
            } else if (grid[row + 1][col].isMatchable() && row + 2 < rows && grid[row + 2][col] != null && grid[row + 2][col].isSameType(pivot) && !isBadCover(grid[row + 2][col])) {
                // Gap pattern upward: row + 1 is a matchable tile of another type between the
                // pivot and a same-type tile at row + 2, and a same-type tile beside the gap at
                // column - 1 or column + 1 could swap into it.
                if (col - 1 >= 0 && row + 1 < rows && grid[row + 1][col - 1] != null && grid[row + 1][col - 1].isSameType(pivot) && grid[row + 1][col - 1].isMatchable() && this.pairKey(grid[row + 1][col - 1], grid[row + 1][col], ignorePairs) == null) {
                    mainGroup.add(pivot);
                    mainGroup.add(grid[row + 2][col]);
                    mainGroup.add(grid[row + 1][col - 1]);
                    return mainGroup;
                }

                if (col + 1 < cols && row + 1 < rows && grid[row + 1][col + 1] != null && grid[row + 1][col + 1].isSameType(pivot) && grid[row + 1][col + 1].isMatchable() && this.pairKey(grid[row + 1][col + 1], grid[row + 1][col], ignorePairs) == null) {
                    mainGroup.add(pivot);
                    mainGroup.add(grid[row + 2][col]);
                    mainGroup.add(grid[row + 1][col + 1]);
                    return mainGroup;
                }
            }
        }

        // Downward checks mirror the upward ones with rows counted down from the pivot, and the
        // row - 3 test passes the farther tile first to pairKey.
        if (row - 1 >= 0 && grid[row - 1][col] != null && !isBadCover(grid[row - 1][col])) {
            if (grid[row - 1][col].isSameType(pivot)) {
                if (row - 2 >= 0 && grid[row - 2][col] != null && grid[row - 2][col].isMatchable() && !grid[row - 2][col].isSameType(pivot)) {
                    if (row - 3 >= 0 && grid[row - 3][col] != null && grid[row - 3][col].isSameType(pivot) && grid[row - 3][col].isMatchable() && this.pairKey(grid[row - 3][col], grid[row - 2][col], ignorePairs) == null) {
                        mainGroup.add(pivot);
                        mainGroup.add(grid[row - 1][col]);
                        mainGroup.add(grid[row - 3][col]);
                        return mainGroup;
                    }

                    if (row - 2 >= 0 && col + 1 < cols && grid[row - 2][col + 1] != null && grid[row - 2][col + 1].isSameType(pivot) && grid[row - 2][col + 1].isMatchable() && this.pairKey(grid[row - 2][col + 1], grid[row - 2][col], ignorePairs) == null) {
                        mainGroup.add(pivot);
                        mainGroup.add(grid[row - 1][col]);
                        mainGroup.add(grid[row - 2][col + 1]);
                        return mainGroup;
                    }

                    if (row - 2 >= 0 && col - 1 >= 0 && grid[row - 2][col - 1] != null && grid[row - 2][col - 1].isSameType(pivot) && grid[row - 2][col - 1].isMatchable() && this.pairKey(grid[row - 2][col - 1], grid[row - 2][col], ignorePairs) == null) {
                        mainGroup.add(pivot);
                        mainGroup.add(grid[row - 1][col]);
                        mainGroup.add(grid[row - 2][col - 1]);
                        return mainGroup;
                    }
                }
            } else if (grid[row - 1][col].isMatchable() && row - 2 >= 0 && grid[row - 2][col] != null && grid[row - 2][col].isSameType(pivot) && !isBadCover(grid[row - 2][col])) {
                if (col - 1 >= 0 && row - 1 >= 0 && grid[row - 1][col - 1] != null && grid[row - 1][col - 1].isSameType(pivot) && grid[row - 1][col - 1].isMatchable() && this.pairKey(grid[row - 1][col - 1], grid[row - 1][col], ignorePairs) == null) {
                    mainGroup.add(pivot);
                    mainGroup.add(grid[row - 2][col]);
                    mainGroup.add(grid[row - 1][col - 1]);
                    return mainGroup;
                }

                if (col + 1 < cols && row - 1 >= 0 && grid[row - 1][col + 1] != null && grid[row - 1][col + 1].isSameType(pivot) && grid[row - 1][col + 1].isMatchable() && this.pairKey(grid[row - 1][col + 1], grid[row - 1][col], ignorePairs) == null) {
                    mainGroup.add(pivot);
                    mainGroup.add(grid[row - 2][col]);
                    mainGroup.add(grid[row - 1][col + 1]);
                    return mainGroup;
                }
            }
        }

        // Leftward checks use the same two patterns along the row, with the moving tile taken from
        // the row above or below column - 2, or from beside the gap at column - 1.
        if (col - 1 >= 0 && grid[row][col - 1] != null && !isBadCover(grid[row][col - 1])) {
            if (grid[row][col - 1].isSameType(pivot)) {
                if (col - 2 >= 0 && grid[row][col - 2] != null && grid[row][col - 2].isMatchable() && !grid[row][col - 2].isSameType(pivot) && grid[row][col - 2].isMatchable()) {
                    if (col - 3 >= 0 && grid[row][col - 3] != null && grid[row][col - 3].isSameType(pivot) && grid[row][col - 3].isMatchable() && this.pairKey(grid[row][col - 3], grid[row][col - 2], ignorePairs) == null) {
                        mainGroup.add(pivot);
                        mainGroup.add(grid[row][col - 1]);
                        mainGroup.add(grid[row][col - 3]);
                        return mainGroup;
                    }

                    if (col - 2 >= 0 && row + 1 < rows && grid[row + 1][col - 2] != null && grid[row + 1][col - 2].isSameType(pivot) && grid[row + 1][col - 2].isMatchable() && this.pairKey(grid[row + 1][col - 2], grid[row][col - 2], ignorePairs) == null) {
                        mainGroup.add(pivot);
                        mainGroup.add(grid[row][col - 1]);
                        mainGroup.add(grid[row + 1][col - 2]);
                        return mainGroup;
                    }

                    if (col - 2 >= 0 && row - 1 >= 0 && grid[row - 1][col - 2] != null && grid[row - 1][col - 2].isSameType(pivot) && grid[row - 1][col - 2].isMatchable() && this.pairKey(grid[row - 1][col - 2], grid[row][col - 2], ignorePairs) == null) {
                        mainGroup.add(pivot);
                        mainGroup.add(grid[row][col - 1]);
                        mainGroup.add(grid[row - 1][col - 2]);
                        return mainGroup;
                    }
                }
            } else if (grid[row][col - 1].isMatchable() && col - 2 >= 0 && grid[row][col - 2] != null && grid[row][col - 2].isSameType(pivot) && !isBadCover(grid[row][col - 2])) {
                if (row + 1 < rows && col - 1 >= 0 && grid[row + 1][col - 1] != null && grid[row + 1][col - 1].isSameType(pivot) && grid[row + 1][col - 1].isMatchable() && this.pairKey(grid[row + 1][col - 1], grid[row][col - 1], ignorePairs) == null) {
                    mainGroup.add(pivot);
                    mainGroup.add(grid[row][col - 2]);
                    mainGroup.add(grid[row + 1][col - 1]);
                    return mainGroup;
                }

                if (row - 1 >= 0 && col - 1 >= 0 && grid[row - 1][col - 1] != null && grid[row - 1][col - 1].isSameType(pivot) && grid[row - 1][col - 1].isMatchable() && this.pairKey(grid[row - 1][col - 1], grid[row][col - 1], ignorePairs) == null) {
                    mainGroup.add(pivot);
                    mainGroup.add(grid[row][col - 2]);
                    mainGroup.add(grid[row - 1][col - 1]);
                    return mainGroup;
                }
            }
        }

        // Rightward checks mirror the leftward ones, using column + 1, column + 2 and column + 3.
        if (col + 1 < cols && grid[row][col + 1] != null && !isBadCover(grid[row][col + 1])) {
            if (grid[row][col + 1].isSameType(pivot)) {
                if (col + 2 < cols && grid[row][col + 2] != null && grid[row][col + 2].isMatchable() && !grid[row][col + 2].isSameType(pivot) && grid[row][col + 2].isMatchable()) {
                    if (col + 3 < cols && grid[row][col + 3] != null && grid[row][col + 3].isSameType(pivot) && grid[row][col + 3].isMatchable() && this.pairKey(grid[row][col + 3], grid[row][col + 2], ignorePairs) == null) {
                        mainGroup.add(pivot);
                        mainGroup.add(grid[row][col + 1]);
                        mainGroup.add(grid[row][col + 3]);
                        return mainGroup;
                    }

                    if (col + 2 < cols && row + 1 < rows && grid[row + 1][col + 2] != null && grid[row + 1][col + 2].isSameType(pivot) && grid[row + 1][col + 2].isMatchable() && this.pairKey(grid[row + 1][col + 2], grid[row][col + 2], ignorePairs) == null) {
                        mainGroup.add(pivot);
                        mainGroup.add(grid[row][col + 1]);
                        mainGroup.add(grid[row + 1][col + 2]);
                        return mainGroup;
                    }

                    if (col + 2 < cols && row - 1 >= 0 && grid[row - 1][col + 2] != null && grid[row - 1][col + 2].isSameType(pivot) && grid[row - 1][col + 2].isMatchable() && this.pairKey(grid[row - 1][col + 2], grid[row][col + 2], ignorePairs) == null) {
                        mainGroup.add(pivot);
                        mainGroup.add(grid[row][col + 1]);
                        mainGroup.add(grid[row - 1][col + 2]);
                        return mainGroup;
                    }
                }
            } else if (grid[row][col + 1].isMatchable() && col + 2 < cols && grid[row][col + 2] != null && grid[row][col + 2].isSameType(pivot) && !isBadCover(grid[row][col + 2])) {
                if (col + 1 < cols && row + 1 < rows && grid[row + 1][col + 1] != null && grid[row + 1][col + 1].isSameType(pivot) && grid[row + 1][col + 1].isMatchable() && this.pairKey(grid[row + 1][col + 1], grid[row][col + 1], ignorePairs) == null) {
                    mainGroup.add(pivot);
                    mainGroup.add(grid[row][col + 2]);
                    mainGroup.add(grid[row + 1][col + 1]);
                    return mainGroup;
                }

                if (col + 1 < cols && row - 1 >= 0 && grid[row - 1][col + 1] != null && grid[row - 1][col + 1].isSameType(pivot) && grid[row - 1][col + 1].isMatchable() && this.pairKey(grid[row - 1][col + 1], grid[row][col + 1], ignorePairs) == null) {
                    mainGroup.add(pivot);
                    mainGroup.add(grid[row][col + 2]);
                    mainGroup.add(grid[row - 1][col + 1]);
                    return mainGroup;
                }
            }
        }

        // Two adjacent positive magic tiles can always be swapped together.
        if (pivot.getMagic() != null && pivot.getMagic().getMagicType().isPositive()) {
            // Reached only when no line pattern applied; the first adjacent positive magic tile,
            // tried above, below, left and then right, gives a two-tile result.
            if (row + 1 < rows && grid[row + 1][col] != null && grid[row + 1][col].getMagic() != null && grid[row + 1][col].getMagic().getMagicType().isPositive() && this.pairKey(pivot, grid[row + 1][col], ignorePairs) == null) {
                mainGroup.add(pivot);
                mainGroup.add(grid[row + 1][col]);
                return mainGroup;
            }

            if (row - 1 >= 0 && grid[row - 1][col] != null && grid[row - 1][col].getMagic() != null && grid[row - 1][col].getMagic().getMagicType().isPositive() && this.pairKey(pivot, grid[row - 1][col], ignorePairs) == null) {
                mainGroup.add(pivot);
                mainGroup.add(grid[row - 1][col]);
                return mainGroup;
            }

            if (col - 1 >= 0 && grid[row][col - 1] != null && grid[row][col - 1].getMagic() != null && grid[row][col - 1].getMagic().getMagicType().isPositive() && this.pairKey(pivot, grid[row][col - 1], ignorePairs) == null) {
                mainGroup.add(pivot);
                mainGroup.add(grid[row][col - 1]);
                return mainGroup;
            }

            if (col + 1 < cols && grid[row][col + 1] != null && grid[row][col + 1].getMagic() != null && grid[row][col + 1].getMagic().getMagicType().isPositive() && this.pairKey(pivot, grid[row][col + 1], ignorePairs) == null) {
                mainGroup.add(pivot);
                mainGroup.add(grid[row][col + 1]);
                return mainGroup;
            }
        }

        // Null means the pivot offers no usable swap; findFirstMatch then moves on to the next
        // tile.
        return null;
    }

    /**
     * Adds each of the four orthogonal neighbours that isObstacle accepts to out, so obstacles
     * touching a cleared tile join the same set; the set keeps each tile only once.
     */
    private void collectObstacleNeighbors(BaseElement[][] grid, BaseElement element, Set<BaseElement> out) {
        int rows = grid.length;
        int cols = grid[0].length;
        int col = element.getColumn();
        int row = element.getRow();
        if (row + 1 < rows && grid[row + 1][col] != null && this.isObstacle(grid[row + 1][col]) && !out.contains(grid[row + 1][col])) {
            out.add(grid[row + 1][col]);
        }

        if (row - 1 >= 0 && grid[row - 1][col] != null && this.isObstacle(grid[row - 1][col]) && !out.contains(grid[row - 1][col])) {
            out.add(grid[row - 1][col]);
        }

        if (col - 1 >= 0 && grid[row][col - 1] != null && this.isObstacle(grid[row][col - 1]) && !out.contains(grid[row][col - 1])) {
            out.add(grid[row][col - 1]);
        }

        if (col + 1 < cols && grid[row][col + 1] != null && this.isObstacle(grid[row][col + 1]) && !out.contains(grid[row][col + 1])) {
            out.add(grid[row][col + 1]);
        }

    }

    /**
     * True when any group in matches holds the tile, compared by List.contains; an empty list of
     * groups gives false.
     */
    private static boolean containsTile(List<List<BaseElement>> matches, BaseElement tile) {
        if (matches.size() > 0) {
            Iterator iterator = matches.iterator();

            while(iterator.hasNext()) {
                List<BaseElement> group = (List)iterator.next();
                if (group.contains(tile)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Copies left and appends each tile of right that it does not already hold, so a tile shared
     * by both appears only once and left's order comes first.
     */
    private List<BaseElement> unionTiles(List<BaseElement> left, List<BaseElement> right) {
        List<BaseElement> res = new ArrayList(left);
        Iterator iterator = right.iterator();

        while(iterator.hasNext()) {
            BaseElement tile = (BaseElement)iterator.next();
            if (!res.contains(tile)) {
                res.add(tile);
            }
        }

        return res;
    }

    /**
     * Builds the groups a swap of tile1 and tile2 produces; mergeOverlappingGroups receives the
     * result through findSwapMatches.
     */
    private List<List<BaseElement>> matchesAfterSwap(BaseElement[][] grid, BaseElement tile1, BaseElement tile2) {
        List<List<BaseElement>> res = new ArrayList();
        List matches;
        // Two positive magic tiles always count as a match, each in its own one-tile group, with
        // no neighbour check.
        if (tile1.getMagic() != null && tile2.getMagic() != null && tile1.getMagic().getMagicType().isPositive() && tile2.getMagic().getMagicType().isPositive()) {
            matches = new ArrayList();
            matches.add(tile1);
            List<BaseElement> tile2Matches = new ArrayList();
            tile2Matches.add(tile2);
            res.add(matches);
            res.add(tile2Matches);
        } else if (tile1.getMagic() != null && tile1.getMagic().getMagicType() == MagicType.same) {
            // A same-magic tile takes the other tile's type here, which changes the tile itself
            // and not a copy, and it becomes a one-tile group; tile1 is checked before tile2.
            tile1.setType(tile2.getType());
            matches = new ArrayList();
            matches.add(tile1);
            res.add(matches);
        } else if (tile2.getMagic() != null && tile2.getMagic().getMagicType() == MagicType.same) {
            tile2.setType(tile1.getType());
            matches = new ArrayList();
            matches.add(tile2);
            res.add(matches);
        } else {
            // Neighbours are read from grid at each tile's stored row and column, so the result
            // shows the board after the swap only if the grid and both tiles already hold their
            // swapped positions. Empty results are left out, so res can be empty.
            List<BaseElement> tile1Matches = this.collectSameNeighbors(grid, tile1);
            List<BaseElement> tile2Matches = this.collectSameNeighbors(grid, tile2);
            if (this.isNotEmpty(tile1Matches)) {
                res.add(tile1Matches);
            }

            if (this.isNotEmpty(tile2Matches)) {
                res.add(tile2Matches);
            }
        }

        return res;
    }

    // Adds every tile hit by the magic, following chained magic tiles recursively.
    private void collectBlastTargets(BaseElement[][] grid, BaseElement magic, Set<BaseElement> out) {
        // Walks the magic's affected points and adds each non-null fallable tile not yet in out; a
        // tile that carries magic is expanded in turn, so one blast can set off others.
        if (magic != null && magic.getMagic() != null) {
            List<GridPoint2> positions = magic.getMagic().getAffectedPoints();
            if (positions != null && positions.size() > 0) {
                Iterator iterator = positions.iterator();

                while(true) {
                    BaseElement element;
                    do {
                        do {
                            do {
                                if (!iterator.hasNext()) {
                                    return;
                                }

                                GridPoint2 position = (GridPoint2)iterator.next();
                                // GridPoint2.x is used as the column and y as the row, matching
                                // the grid's [row][column] order.
                                element = grid[position.y][position.x];
                            } while(element == null);
                        } while(!element.isFallable());
                    } while(out.contains(element));

                    // The tile is added before any recursion, and tiles already in out are
                    // skipped, so chains of magic tiles that hit each other end instead of
                    // looping.
                    out.add(element);
                    if (element.getMagic() != null) {
                        this.collectBlastTargets(grid, element, out);
                    }
                }
            }
        }
    }

    /**
     * True as soon as any tile of left equals any tile of right; with an empty list on either side
     * it is false.
     */
    private boolean sharesTile(List<BaseElement> left, List<BaseElement> right) {
        for (BaseElement ltile : left) {
            for (BaseElement rtile : right) {
                if (ltile.equals(rtile)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Scans rows from the top row down and each row from left to right, collecting runs of three
     * or more same-type tiles as separate groups.
     */
    private List<List<BaseElement>> findRowMatches(BaseElement[][] grid) {
        int rows = grid.length;
        int cols = grid[0].length;
        List<List<BaseElement>> res = new ArrayList();

        for(int row = rows - 1; row >= 0; --row) {
            List<BaseElement> matches = new ArrayList();

            for(int col = 0; col < cols; ++col) {
                BaseElement element = grid[row][col];
                // A null or badCover cell neither extends nor ends the current run; the scan just
                // moves on to the next column.
                if (element != null && !isBadCover(element)) {
                    if (matches.isEmpty()) {
                        // Only a type that passes isCheckMatch can start a run, while later tiles
                        // join by isSameType with the last tile added.
                        if (element.getType().isCheckMatch()) {
                            matches.add(element);
                        }
                    } else if (element.isSameType(matches.get(matches.size() - 1))) {
                        matches.add(element);
                        // A run that reaches the last column is recorded here and reset, so the
                        // check after the loop does not add it a second time; for A A A at columns
                        // 5 to 7 of an 8-wide row the group is added at column 7.
                        if (col == cols - 1 && matches.size() >= 3) {
                            res.add(matches);
                            matches = new ArrayList();
                        }
                    } else {
                        // When a different type ends the run, a run of three or more is kept; A A
                        // A B records the three A tiles and starts a new run with B if B passes
                        // isCheckMatch.
                        if (matches.size() >= 3) {
                            res.add(matches);
                        }

                        matches = new ArrayList();
                        if (element.getType().isCheckMatch()) {
                            matches.add(element);
                        }
                    }
                }
            }
            // A run that an empty or badCover cell follows at the end is still open here.
            if (matches.size() >= 3) {
                res.add(matches);
            }
        }

        return res;
    }

    private static boolean isBadCover(BaseElement element) {
        return element.getMagic() != null && element.getMagic().getMagicType() == MagicType.badCover;
    }

    /**
     * Same rules as findRowMatches applied down each column, from the top row to row 0, so each
     * group lists its tiles from top to bottom.
     */
    private List<List<BaseElement>> findColumnMatches(BaseElement[][] grid) {
        int rows = grid.length;
        int cols = grid[0].length;
        List<List<BaseElement>> res = new ArrayList();

        for(int col = 0; col < cols; ++col) {
            List<BaseElement> matches = new ArrayList();

            for(int row = rows - 1; row >= 0; --row) {
                BaseElement element = grid[row][col];
                if (element != null && !isBadCover(element)) {
                    if (matches.isEmpty()) {
                        if (element.getType().isCheckMatch()) {
                            matches.add(element);
                        }
                    } else if (element.isSameType(matches.get(matches.size() - 1))) {
                        matches.add(element);
                        // A run that reaches row 0 is recorded here and reset, so the check after
                        // the loop does not add it again.
                        if (row == 0 && matches.size() >= 3) {
                            res.add(matches);
                            matches = new ArrayList();
                        }
                    } else {
                        if (matches.size() >= 3) {
                            res.add(matches);
                        }

                        matches = new ArrayList();
                        if (element.getType().isCheckMatch()) {
                            matches.add(element);
                        }
                    }
                }
            }
            // A run that an empty or badCover cell follows at the end is still open here.
            if (matches.size() >= 3) {
                res.add(matches);
            }
        }

        return res;
    }

    // Whether clearing this tile also damages neighbouring obstacles.
    private static boolean canDamageNeighbors(BaseElement e) {
        // Tiles with negative magic, and the goal, combine and combine2 types, are excluded, so
        // clearing them does not pull in nearby obstacles.
        return (e.getMagic() == null || e.getMagic().getMagicType().isPositive()) && e.getType().isCheckMatch() && e.getType() != ElementType.goal && e.getType() != ElementType.combine && e.getType() != ElementType.combine2;
    }

    private boolean isObstacle(BaseElement element) {
        // Null and blank cells are never obstacles; otherwise the type must be ice, barrier,
        // staticGrower, dynamicGrower or bad, or the tile must carry badCover magic, since &&
        // binds before || in the last clause.
        return element != null && element.getType() != ElementType.blank ? element.getType() == ElementType.ice || element.getType() == ElementType.barrier || element.getType() == ElementType.staticGrower || element.getType() == ElementType.dynamicGrower || element.getType() == ElementType.bad || element.getMagic() != null && element.getMagic().getMagicType() == MagicType.badCover : false;
    }

    /**
     * True at the first tile that carries any magic; an empty list gives false.
     */
    private boolean containsMagic(List<BaseElement> list) {
        Iterator iterator = list.iterator();

        BaseElement tile;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            tile = (BaseElement)iterator.next();
        } while(tile.getMagic() == null);

        return true;
    }

    /**
     * The cell above is row + 1; the top row and an empty cell above both give null.
     */
    public BaseElement getTileAbove(BaseElement tile) {
        BaseElement[][] grid = this.board.grid;
        int rows = grid.length;
        int col = tile.getColumn();
        int row = tile.getRow();
        return row + 1 < rows && grid[row + 1][col] != null ? grid[row + 1][col] : null;
    }

    // Builds an order-independent "col,row,col,row" key for the pair and returns it only if it is in ignoreMatches.
    public String pairKey(BaseElement tile1, BaseElement tile2, List<String> ignoreMatches) {
        // Returns the key only when ignoreMatches holds it, so a null result means the swap is
        // allowed; with no list at all nothing is ignored.
        if (ignoreMatches == null) {
            return null;
        } else {
            String key;
            // The tile with the smaller column + row sum is written first. For adjacent tiles the
            // sums differ by exactly 1, so (3,2) with (3,3) gives 3,2,3,3 in either argument
            // order; on equal sums tile2 is written first.
            if (tile1.getColumn() + tile1.getRow() < tile2.getColumn() + tile2.getRow()) {
                key = tile1.getColumn() + "," + tile1.getRow() + "," + tile2.getColumn() + "," + tile2.getRow();
            } else {
                key = tile2.getColumn() + "," + tile2.getRow() + "," + tile1.getColumn() + "," + tile1.getRow();
            }

            return ignoreMatches.contains(key) ? key : null;
        }
    }

    /**
     * Lists every badCover tile on the board grid, scanning from row 0 upward and left to right.
     */
    public List<BaseElement> getBadCoverTiles() {
        BaseElement[][] grid = this.board.grid;
        List<BaseElement> res = new ArrayList();
        int rows = grid.length;
        int cols = grid[0].length;

        for(int row = 0; row < rows; ++row) {
            for(int col = 0; col < cols; ++col) {
                BaseElement element = grid[row][col];
                if (element != null && element.getMagic() != null && element.getMagic().getMagicType() == MagicType.badCover) {
                    res.add(element);
                }
            }
        }

        return res;
    }

    /**
     * Picks up to count distinct tiles at random from the board grid; it returns fewer when fewer
     * tiles qualify and an empty list when none do.
     */
    public List<BaseElement> pickRandomPlainTiles(int count) {
        BaseElement[][] grid = this.board.grid;
        List<BaseElement> res = new ArrayList();
        Array candidates = new Array();

        for(int row = 0; row < this.board.getRowCount(); ++row) {
            for(int col = 0; col < this.board.getColumnCount(); ++col) {
                BaseElement tile = grid[row][col];
                // A candidate must be an ActiveElement without magic that is not already in one of
                // the board's pending match groups.
                if (tile != null && tile.getMagic() == null && tile instanceof ActiveElement && !containsTile(this.board.pendingMatches, tile)) {
                    candidates.add(tile);
                }
            }
        }

        if (candidates.size > 0) {
            candidates.shuffle();
        }

        // After the shuffle the first count candidates are taken, so each qualifying tile is
        // picked at most once.
        for(int i = 0; i < candidates.size && i < count; ++i) {
            res.add((BaseElement) candidates.get(i));
        }

        return res;
    }

    /**
     * Finds the grid's line matches, then adds the blast targets and nearby obstacles their
     * clearing reaches as extra one-tile groups.
     */
    public List<List<BaseElement>>  findMatchesAndSpecials(BaseElement[][] grid) {
        List<List<BaseElement>> regular = this.findAllMatches(grid);
        return this.mergeOverlappingGroups(grid, regular);
    }

    /**
     * Keeps drawing with pickRandomTile until it has count distinct tiles, so count must not
     * exceed the number of active tiles without magic or the loop does not end.
     */
    public List<BaseElement> pickUniqueRandom(BaseElement[][] grid, int count) {
        List<BaseElement> res = new ArrayList();

        while(res.size() < count) {
            BaseElement tile = this.pickRandomTile(grid);
            if (!res.contains(tile)) {
                res.add(tile);
            }
        }

        return res;
    }

    /**
     * Returns the groups made by swapping pivot and other, extended by mergeOverlappingGroups; an
     * empty list means the swap made no match.
     */
    public List<List<BaseElement>>  findSwapMatches(BaseElement[][] grid, BaseElement pivot, BaseElement other) {
        List<List<BaseElement>> matches = this.matchesAfterSwap(grid, pivot, other);
        return this.mergeOverlappingGroups(grid, matches);
    }

    /**
     * Returns the first swap combo found, scanning from row 0 upward and left to right within each
     * row, or null when no tile offers one. Swaps listed in ignoreMatches are passed over through
     * pairKey.
     */
    public List<BaseElement> findFirstMatch(BaseElement[][] grid, List<String> ignoreMatches) {
        int rows = grid.length;
        int cols = grid[0].length;

        for(int row = 0; row < rows; ++row) {
            for(int col = 0; col < cols; ++col) {
                BaseElement tile = grid[row][col];
                if (tile != null && tile.getType().isCheckMatch() && !isBadCover(tile)) {
                    List<BaseElement> combo = this.findSwapCombo(grid, tile, ignoreMatches);
                    if (this.isNotEmpty(combo)) {
                        return combo;
                    }
                }
            }
        }

        return null;
    }

    /**
     * True only when every cell above the given row is null or blank and its frame cell is passable.
     * Any tile above, or an impassable gap, gives false. The top row is always open.
     */
    public boolean isOpenAbove(int col, int row) {
        if (row == this.board.rowCount - 1) {
            return true;
        } else {
            // With rowCount 9 and row 6, rows 7 and 8 of the column are checked, and the first
            // tile or impassable frame cell found stops the loop with false.
            for(int r = row + 1; r < this.board.rowCount; ++r) {
                if (this.board.grid[r][col] == null || this.board.grid[r][col].getType() == ElementType.blank) {
                    if (!this.board.frame.getCell(col, r).isPassable()) {
                        return false;
                    }
                } else {
                    return false;
                }
            }

            return true;
        }
    }

    public boolean isNotEmpty(List<?> list) {
        return list != null && list.size() > 0;
    }

    /**
     * Returns the tile at row - 1 in the same column from the board grid, or null on row 0 or when
     * that cell is empty.
     */
    public BaseElement getTileBelow(BaseElement tile) {
        BaseElement[][] grid = this.board.grid;
        int col = tile.getColumn();
        int row = tile.getRow();
        // Both halves of the condition reduce to row 0 or an empty cell below, and the row - 1 < 0
        // test comes first so row 0 never reads grid[-1].
        return (row - 1 < 0 || grid[row - 1][col] == null) && (row == 0 || grid[row - 1][col] == null) ? null : grid[row - 1][col];
    }

    /**
     * Lists the bad tiles that have at least one neighbour, found through getNeighbor, that is an
     * ActiveElement without magic; bad tiles with no such neighbour are left out.
     */
    public List<BaseElement> getBadTilesWithFreeSide() {
        BaseElement[][] grid = this.board.grid;
        List<BaseElement> res = new ArrayList();
        int rows = grid.length;
        int cols = grid[0].length;

        for(int row = 0; row < rows; ++row) {
            for(int col = 0; col < cols; ++col) {
                BaseElement tile = grid[row][col];
                if (tile != null && tile.getType() == ElementType.bad) {
                    BaseElement top = tile.getNeighbor(Direction.top);
                    BaseElement bottom = tile.getNeighbor(Direction.bottom);
                    BaseElement left = tile.getNeighbor(Direction.left);
                    BaseElement right = tile.getNeighbor(Direction.right);
                    boolean free = false;
                    if (top != null && top instanceof ActiveElement && top.getMagic() == null) {
                        free = true;
                    }

                    if (bottom != null && bottom instanceof ActiveElement && bottom.getMagic() == null) {
                        free = true;
                    }

                    if (left != null && left instanceof ActiveElement && left.getMagic() == null) {
                        free = true;
                    }

                    if (right != null && right instanceof ActiveElement && right.getMagic() == null) {
                        free = true;
                    }

                    if (free) {
                        res.add(tile);
                    }
                }
            }
        }

        return res;
    }

    /**
     * Puts each tile carrying horizontal, vertical, cross, grid, same or addTime magic in its own
     * group, scanning from the top row down, then extends the groups with what their blasts and
     * neighbours reach. Tiles with other magic types, such as badCover, are not included.
     */
    public List<List<BaseElement>> findMagicGroups(BaseElement[][] grid) {
        List<List<BaseElement>> res = new ArrayList();
        int rows = grid.length;
        int cols = grid[0].length;

        for(int row = rows - 1; row >= 0; --row) {
            for(int col = 0; col < cols; ++col) {
                BaseElement tile = grid[row][col];
                if (tile != null && tile.getMagic() != null && (tile.getMagic().getMagicType() == MagicType.horizontal || tile.getMagic().getMagicType() == MagicType.vertical || tile.getMagic().getMagicType() == MagicType.cross || tile.getMagic().getMagicType() == MagicType.grid || tile.getMagic().getMagicType() == MagicType.same || tile.getMagic().getMagicType() == MagicType.addTime)) {
                    List<BaseElement> group = new ArrayList();
                    group.add(tile);
                    res.add(group);
                }
            }
        }

        return this.mergeOverlappingGroups(grid, res);
    }

    // Extends the groups with magic blast targets and adjacent obstacles; each extra tile becomes its own group.
    public List<List<BaseElement>> mergeOverlappingGroups(BaseElement[][] grid, List<List<BaseElement>> groups) {
        // Returns the input groups unchanged, in order, followed by one single-tile group for each
        // extra tile reached. baseFilled remembers the input tiles so they are not repeated, and
        // expanded gathers input tiles, blast targets and obstacles.
        List<List<BaseElement>> merged = new ArrayList();
        Set<BaseElement> baseFilled = new HashSet();
        Set<BaseElement> expanded = new HashSet();

        List group;
        // The for update step adds each input group to merged after its tiles are recorded, so
        // merged starts with every input group.
        for(Iterator groupIterator = groups.iterator(); groupIterator.hasNext(); merged.add(group)) {
            group = (List)groupIterator.next();
            baseFilled.addAll(group);
            expanded.addAll(group);
        }

        Iterator iterator = groups.iterator();

        BaseElement element;
        while(iterator.hasNext()) {
            group = (List)iterator.next();
            Iterator elementIterator = group.iterator();

            while(elementIterator.hasNext()) {
                element = (BaseElement)elementIterator.next();
                if (element.getMagic() != null) {
                    // Each magic tile in an input group adds its blast targets, recursively, to
                    // expanded.
                    this.collectBlastTargets(grid, element, expanded);
                }
            }
        }

        // Obstacle neighbours are looked up from a copy of expanded because
        // collectObstacleNeighbors adds to expanded while it is being walked. Obstacles added in
        // this pass are not checked for neighbours of their own, so the spread is one cell deep.
        iterator = (new ArrayList(expanded)).iterator();

        while(iterator.hasNext()) {
            element = (BaseElement)iterator.next();
            if (canDamageNeighbors(element)) {
                this.collectObstacleNeighbors(grid, element, expanded);
            }
        }

        iterator = expanded.iterator();

        // Extra tiles come from a HashSet, so the order of the one-tile groups is not fixed. A
        // three-tile match with ice below its middle tile gives the match group followed by [ice].
        while(iterator.hasNext()) {
            element = (BaseElement)iterator.next();
            if (!baseFilled.contains(element)) {
                group = new ArrayList();
                group.add(element);
                merged.add(group);
            }
        }

        return merged;
    }

    public boolean isEmpty(List<?> list) {
        return list == null || list.size() <= 0;
    }

    public BaseElement getTileLeft(BaseElement tile) {
        BaseElement[][] grid = this.board.grid;
        int col = tile.getColumn();
        int row = tile.getRow();
        return col - 1 >= 0 && grid[row][col - 1] != null ? grid[row][col - 1] : null;
    }

    /**
     * Row runs and column runs are found separately, then runs that cross are joined, so a T or L
     * shape comes back as one group.
     */
    public List<List<BaseElement>> findAllMatches(BaseElement[][] grid) {
        List<List<BaseElement>> rows = this.findRowMatches(grid);
        List<List<BaseElement>> cols = this.findColumnMatches(grid);
        return this.mergeGroups(rows, cols);
    }

    /**
     * True when every tile has the first tile's row; the list must hold at least one tile, since
     * its first entry is read.
     */
    public boolean isSameRow(List<BaseElement> list) {
        int firstRow = list.get(0).getRow();
        Iterator iterator = list.iterator();

        BaseElement tile;
        do {
            if (!iterator.hasNext()) {
                return true;
            }

            tile = (BaseElement)iterator.next();
        } while(firstRow == tile.getRow());

        return false;
    }

    public BaseElement getTileRight(BaseElement tile) {
        BaseElement[][] grid = this.board.grid;
        int cols = grid[0].length;
        int col = tile.getColumn();
        int row = tile.getRow();
        return col + 1 < cols && grid[row][col + 1] != null ? grid[row][col + 1] : null;
    }

    /**
     * Returns a uniformly random tile whose type is active and that has no magic; MathUtils.random
     * includes both ends, and with no candidate the range 0 to -1 cannot yield a tile, so at least
     * one must exist.
     */
    public BaseElement pickRandomTile(BaseElement[][] grid) {
        int rows = grid.length;
        int cols = grid[0].length;
        List<BaseElement> candidates = new ArrayList();

        for(int r = 0; r < rows; ++r) {
            for(int c = 0; c < cols; ++c) {
                BaseElement tile = grid[r][c];
                if (tile != null && tile.getType().isActive() && tile.getMagic() == null) {
                    candidates.add(tile);
                }
            }
        }

        return candidates.get(MathUtils.random(0, candidates.size() - 1));
    }

    /**
     * True when every tile has the first tile's column; the list must hold at least one tile.
     */
    public boolean isSameColumn(List<BaseElement> list) {
        int firstColumn = list.get(0).getColumn();
        Iterator iterator = list.iterator();

        BaseElement tile;
        do {
            if (!iterator.hasNext()) {
                return true;
            }

            tile = (BaseElement)iterator.next();
        } while(firstColumn == tile.getColumn());

        return false;
    }

    /**
     * Picks which tile of a group to use: the first tile without magic if the group has magic,
     * otherwise a tile at either end of the last swap, otherwise a random index.
     */
    public int choosePivotIndex(List<BaseElement> list) {
        int i;
        // If every tile in the group has magic, no index is returned here and the random choice at
        // the end is used.
        if (this.containsMagic(list)) {
            for(i = 0; i < list.size(); ++i) {
                if (list.get(i).getMagic() == null) {
                    return i;
                }
            }
        } else if (this.board.lastSwapFrom != null && this.board.lastSwapTo != null) {
            // lastSwapFrom and lastSwapTo hold x as the column and y as the row; with the last
            // swap from (2,4) to (3,4), the first tile at either cell is chosen.
            for(i = 0; i < list.size(); ++i) {
                BaseElement tile = list.get(i);
                if (tile.getColumn() == this.board.lastSwapFrom.x && tile.getRow() == this.board.lastSwapFrom.y || tile.getColumn() == this.board.lastSwapTo.x && tile.getRow() == this.board.lastSwapTo.y) {
                    return i;
                }
            }
        }

        // Used when no rule above picked a tile; an empty list gives the range 0 to -1, so groups
        // passed in must hold tiles.
        return MathUtils.random(0, list.size() - 1);
    }

    public MagicType chooseMagicType(List<BaseElement> list) {
        MagicType magicType = MagicType.horizontal;
        // Four tiles in one row give vertical and any other four give horizontal, so four in a
        // column give horizontal.
        if (list.size() == 4) {
            magicType = this.isSameRow(list) ? MagicType.vertical : MagicType.horizontal;
        } else if (list.size() == 5) {
            // Five tiles in a straight row or column give same, while a bent five such as an L or
            // T gives grid.
            magicType = !this.isSameRow(list) && !this.isSameColumn(list) ? MagicType.grid : MagicType.same;
        } else {
            // Every other size, including three or six and more, gives addTime when the pass
            // condition has a time limit above zero and cross otherwise.
            magicType = this.board.passCondition.getTimeLimitSeconds() > 0 ? MagicType.addTime : MagicType.cross;
        }

        return magicType;
    }
}
