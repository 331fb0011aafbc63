/*
 * Thin static wrappers over a Preferences object. Getters pass their default through, and each put
 * writes to the in-memory store and calls flush only when the flush flag is true.
 */
package com.lorrolix.common.utils;

import com.badlogic.gdx.Preferences;

/**
 * Typed reads and writes on Preferences; a put flushes only when asked to.
 */
public class PreferenceUtil {

	public static boolean getBoolean(Preferences p, String key, boolean defValue) {
		return p.getBoolean(key, defValue);
	}

	/**
	 * A value written with putLong reads back here too: Android keeps it as a Long, and its
	 * getInteger then throws ClassCastException.
	 */
	public static int getInteger(Preferences p, String key, int defValue) {
		try {
			return p.getInteger(key, defValue);
		} catch (ClassCastException e) {
			// The long is narrowed to int, so a stored value above Integer.MAX_VALUE wraps: 2^31
			// reads back as -2147483648.
			return (int) p.getLong(key, defValue);
		}
	}

	public static long getLong(Preferences p, String key, long defValue) {
		return p.getLong(key, defValue);
	}

	public static String getString(Preferences p, String key, String defValue) {
		return p.getString(key, defValue);
	}

	public static void putBoolean(Preferences p, String key, boolean value, boolean flush) {
		p.putBoolean(key, value);
		if (flush) {
			p.flush();
		}
	}

	/**
	 * The overloads without a flag never flush, so their value is not persisted until a later call
	 * flushes the same Preferences.
	 */
	public static void putInteger(Preferences p, String key, int value) {
		putInteger(p, key, value, false);
	}

	public static void putInteger(Preferences p, String key, int value, boolean flush) {
		p.putInteger(key, value);
		if (flush) {
			p.flush();
		}
	}

	public static void putLong(Preferences p, String key, long value, boolean flush) {
		p.putLong(key, value);
		if (flush) {
			p.flush();
		}
	}

	public static void putString(Preferences p, String key, String value) {
		putString(p, key, value, false);
	}

	public static void putString(Preferences p, String key, String value, boolean flush) {
		p.putString(key, value);
		if (flush) {
			p.flush();
		}
	}
}
