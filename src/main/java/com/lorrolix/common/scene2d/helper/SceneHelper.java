/*
 * Collects textures in one static list through manage() and disposes them all at once in
 * dispose().
 */
package com.lorrolix.common.scene2d.helper;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;

/**
 * Owns the textures that UiFactory draws itself (blank placeholders, round badges) and frees them
 * when the game ends.
 */
public class SceneHelper {
	private static final Array<Texture> textures = new Array<Texture>();

	/**
	 * Returns its argument so a texture can be created and registered in one expression.
	 */
	public static Texture manage(Texture texture) {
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
