/*
 * One static ApplicationListener slot that setGame overwrites and the getters read.
 */
package com.lorrolix.common.utils;

import com.badlogic.gdx.ApplicationListener;

/**
 * Holds the running game so that screens and dialogs can switch screens.
 */
public class GameHolder {
	private static ApplicationListener game;

	public static void setGame(ApplicationListener game) {
		GameHolder.game = game;
	}

	public static ApplicationListener getGame() {
		return game;
	}

	public static <T> T getGameAs(Class<T> type) {
		// Throws ClassCastException when the held game is not of the given type. A null game
		// returns null.
		return type.cast(game);
	}
}
