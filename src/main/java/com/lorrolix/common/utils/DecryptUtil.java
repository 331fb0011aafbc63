/*
 * Always throws UnsupportedOperationException, whatever the text, so every caller of decrypt must
 * handle that exception.
 */
package com.lorrolix.common.utils;

/**
 * Levels ship as plain files (GameConstants.levelDataEncrypted is false), so no decoder is
 * included; LevelDataEncryptedReader catches the exception.
 */
public class DecryptUtil {

	public static String decrypt(String text) {
		throw new UnsupportedOperationException("encrypted level data is not supported");
	}
}
