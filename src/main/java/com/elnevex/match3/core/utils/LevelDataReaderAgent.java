/*
 * Chooses the encrypted ".bat" reader or the plain ".tmx" reader according to
 * GameConstants.levelDataEncrypted.
 */
package com.elnevex.match3.core.utils;

import com.lorrolix.common.GameConstants;
import com.elnevex.match3.core.entity.LevelDataDefinition;

/**
 * 关卡数据读取代理器
 */
public class LevelDataReaderAgent {

	public static LevelDataDefinition getLevelData(int level) {
		if(GameConstants.levelDataEncrypted){
			return LevelDataEncryptedReader.getEncryptedLevelData(level);
		}else{
			return LevelDataReader.getLevelData(level);
		}
	}
}
