/*
 * Keeps a static list of textures handed to add, which returns the same texture so it can be used
 * in one expression, until dispose frees every one and empties the list.
 */
package com.lorrolix.common.utils;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;

/**
 * Owns the textures made from downloaded images (RemoteImage) and frees them when the game ends.
 */
public class CacheHelper {
	private static final Array<Texture> textures = new Array<Texture>();

	public static Texture add(Texture texture) {
		textures.add(texture);
		return texture;
	}

	public static void dispose() {
		for (Texture texture : textures) {
			texture.dispose();
		}
		textures.clear();
	}
}
