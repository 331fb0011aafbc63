/*
 * Returns a bundled file's whole content as one UTF-8 string.
 */
package com.lorrolix.common.utils;

import com.badlogic.gdx.Gdx;

public class XmlFileReader {

	/** The whole internal file as UTF-8 text. */
	public static String readText(String path) {
		return Gdx.files.internal(path).readString("UTF-8");
	}
}
