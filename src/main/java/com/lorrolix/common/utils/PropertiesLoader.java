/*
 * Loads a properties file bundled with the game into a new Properties object.
 */
package com.lorrolix.common.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

public class PropertiesLoader {

	/** Reads an internal properties file as UTF-8. */
	public static Properties load(String path) {
		Properties properties = new Properties();
		try (Reader reader = Gdx.files.internal(path).reader("UTF-8")) {
			properties.load(reader);
		} catch (IOException e) {
			// Any read failure becomes an unchecked GdxRuntimeException that carries the path, so
			// callers need no throws clause.
			throw new GdxRuntimeException(path, e);
		}
		return properties;
	}
}
