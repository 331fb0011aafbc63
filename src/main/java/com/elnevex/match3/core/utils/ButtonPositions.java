/*
 * Reads per-level button positions once from the "button" property of the map properties file and
 * caches them in a static map. Entries are split on ";" and fields on "|". Each entry's 1-based
 * index becomes the level key, and fields 1 and 2 become x and y.
 */
package com.elnevex.match3.core.utils;

import com.badlogic.gdx.math.Vector2;
import com.lorrolix.common.utils.PropertiesLoader;

import java.util.HashMap;
import java.util.Map;

public class ButtonPositions {

    private static Map<Integer,Vector2> positions;

    public static String mapPropertiesPath = "data/map.properties";

    public static Vector2 getButtonPosition(int level) {
        return loadButtonPositions().get(level);
    }

    public static Map<Integer,Vector2> loadButtonPositions() {
        if(positions != null) {
            return positions;
        }
        positions = new HashMap<Integer, Vector2>();
        String buttonProperties = PropertiesLoader.load(mapPropertiesPath).getProperty("button");
        String[] buttons = buttonProperties.split(";");

        if(buttons.length>0){
            int level = 1;
            do{
                // For example, the property "a|100|200;b|150|260" maps level 1 to (100,200) and
                // level 2 to (150,260). Field 0 of each entry is never read.
                String[] button = buttons[level-1].split("\\|");
                positions.put(level, new Vector2(Float.parseFloat(button[1]),Float.parseFloat(button[2])));
                level++;
            }while(buttons.length>=level);
        }

        return positions;
    }
}
