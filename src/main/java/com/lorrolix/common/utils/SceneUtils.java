/*
 * Sets an actor's origin to the middle of its current size, so the actor must be sized first.
 */
package com.lorrolix.common.utils;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

public class SceneUtils {

	/** Makes the actor scale about its centre for a pulse; a null actor is ignored. */
	public static void centerOrigin(Actor actor) {
		if (actor != null) {
			actor.setOrigin(Align.center);
		}
	}
}
