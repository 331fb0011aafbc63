/*
 * Loads a level definition from an encrypted file: it reads the text, passes it through
 * DecryptUtil.decrypt and parses the result into LevelDataDefinition.
 */
package com.elnevex.match3.core.utils;

import com.lorrolix.common.utils.DecryptUtil;
import com.lorrolix.common.utils.XmlFileReader;
import com.google.gson.Gson;
import com.elnevex.match3.core.entity.LevelDataDefinition;

public class LevelDataEncryptedReader extends LevelDataReader {
	
	public static LevelDataDefinition getEncryptedLevelData(int level) {
		// Reuses the inherited padding; level 7 reads map/level_007.bat.
		return LevelDataEncryptedReader.readEncrypted("map/"+"level_" + num2Str(level) + ".bat");
	}

	public static LevelDataDefinition readEncrypted(String filePath) {
		String text = XmlFileReader.readText(filePath);
		LevelDataDefinition levelData = null;
		try {
			//解密
			text = DecryptUtil.decrypt(text);
			Gson gson = new Gson();
			levelData = gson.fromJson(text, LevelDataDefinition.class);
		} catch (Exception e) {
			// Decrypt or parse failures are printed and return null; a read failure happens before
			// the try and propagates.
			e.printStackTrace();
		}
		return levelData;
	}


}
