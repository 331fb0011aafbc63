/*
 * Lazily creates one shared instance whose bundle loads when it is constructed, so the first
 * getInstance call needs Gdx.files to be ready. Lookups fall back to the key.
 */
package com.lorrolix.common.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.MissingResourceException;

/** The game's texts from i18n/strings*.properties for the device's locale. */
public class LocaleManager {
	private static LocaleManager instance;

	private I18NBundle bundle = I18NBundle.createBundle(Gdx.files.internal("i18n/strings"));

	public static synchronized LocaleManager getInstance() {
		if (instance == null) {
			instance = new LocaleManager();
		}
		return instance;
	}

	/** The text for the key, or the key itself when it has none. */
	public String getString(String key) {
		try {
			return bundle.get(key);
		} catch (MissingResourceException e) {
			// An unknown key such as "foo" shows on screen as foo instead of throwing.
			return key;
		}
	}
}
