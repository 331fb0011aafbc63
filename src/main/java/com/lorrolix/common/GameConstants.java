/*
 * Mutable statics hold values a game may set at start, and finals hold fixed keys and intervals;
 * RECOMMEND_REFRESH_INTERVAL works out to 86,400,000 ms, one day.
 */
package com.lorrolix.common;

/**
 * Settings shared by the framework and the game. The game sets baseWidth, baseHeight and appName
 * in create(), before any screen is built.
 */
public class GameConstants {
	/**
	 * The defaults of 720 × 1280 stay in force until create() overwrites them.
	 */
	public static float baseWidth = 720;
	public static float baseHeight = 1280;
	public static String appName = "match3";

	/** Unlocks every level on the map and shows the fps label in the game. */
	public static boolean debugMode = false;

	/** Levels ship as plain map/level_NNN.tmx files. */
	public static boolean levelDataEncrypted = false;

	/** Start of every preferences file name; AudioManager and LocalDataStore share "_gameSetting". */
	public static String preferencePrefix = "match3";

	/**
	 * Keys under which the two on/off settings are stored.
	 */
	public static final String SOUND_KEY = "soundEnabled";
	public static final String MUSIC_KEY = "musicEnabled";

	/** How long the promoted games list is kept before it is fetched again, in ms. */
	public static final long RECOMMEND_REFRESH_INTERVAL = 24 * 60 * 60 * 1000L;
}
