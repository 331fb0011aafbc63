/*
 * Loads plain JSON level definitions by level number, building the path from a zero-padded number.
 */
package com.elnevex.match3.core.utils;

import com.lorrolix.common.utils.XmlFileReader;
import com.google.gson.Gson;
import com.elnevex.match3.core.entity.LevelDataDefinition;

public class LevelDataReader {
	
	public static LevelDataDefinition getLevelData(int level) {
		return LevelDataReader.read("map/"+"level_" + num2Str(level) + ".tmx");
	}
	
	/**
	 * Pads to three digits: 7 gives "007", 42 gives "042", and 100 or more is used as is.
	 */
	public static String num2Str(int level) {
		if (level >= 100) {
			return level + "";
		}
		if (level >= 10) {
			return "0" + level;
		}
		return "00" + level;
	}


	public static LevelDataDefinition read(String filePath) {
		String text = XmlFileReader.readText(filePath);
		LevelDataDefinition levelData = null;
		try {
			Gson gson = new Gson();
			levelData = gson.fromJson(text, LevelDataDefinition.class);
		} catch (Exception e) {
			// Parse failures are printed and the method returns null.
			e.printStackTrace();
		}
		return levelData;
	}
	
	
}
