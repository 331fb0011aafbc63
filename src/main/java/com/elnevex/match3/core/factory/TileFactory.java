/*
 * Turns one level-data cell code into a floor Tile with layer flag 1 to 3, or into null for cells
 * without a floor; each call handles one cell.
 */
package com.elnevex.match3.core.factory;

import com.elnevex.match3.core.GameBoard;
import com.elnevex.match3.core.Tile;

/**
 * 创建盖子(地图背景)
 */
public class TileFactory {
    /**
     * The floor layer comes from the part after "/": "a", "b" and "c" give layers 1–3, so "T/b"
     * gives flag 2. A code without "/" is compared whole. "#" and any other code return null, so
     * that cell gets no floor Tile.
     */
    public static Tile create(Object ... params){
        int column = (int) params[0];
        int row = (int) params[1];
        String indexStr = (String) params[2];
        GameBoard gameBoard = (GameBoard) params[3];

        int tileFlag = 0;
        if("#".equals(indexStr)){
            tileFlag = -1;
        }else{
        	
            // indexOf > 0 needs a character before the slash, so "/b" is kept whole, matches
            // nothing and gives null.
            if(indexStr.indexOf("/") > 0){//假设引入了魔法/号
            	indexStr = indexStr.substring(indexStr.indexOf("/") + 1);
            }
            if("a".equals(indexStr)){//普通底板
                tileFlag = 1;
            }else if("b".equals(indexStr)){//第二层底板
                tileFlag = 2;
            }else if("c".equals(indexStr)){//第三层底板
                tileFlag = 3;
            }
        }
        // Both the "#" flag -1 and the 0 of an unknown code end here.
        if(tileFlag <= 0){//不是底板
        	return null;
        }
        return new Tile(column, row, tileFlag, gameBoard);
    }
}
