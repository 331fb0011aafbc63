/*
 * Defines a transition as a duration plus a render step that blends two captured frames by alpha;
 * create() supplies the one implementation here, a crossfade drawn straight to the screen.
 */
package com.lorrolix.common.scene2d.ui.screens.transition;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * Draws the change from one screen to the next, given both as frame buffer textures.
 */
public interface ScreenTransition {

	float getDuration();

	/**
	 * @param alpha runs from 0 (only current shown) to 1 (only next shown)
	 */
	void render(Batch batch, Texture current, Texture next, float alpha);

	/**
	 * A crossfade over the given seconds.
	 */
	static ScreenTransition create(final float duration) {
		return new ScreenTransition() {
			@Override
			public float getDuration() {
				return duration;
			}

			@Override
			public void render(Batch batch, Texture current, Texture next, float alpha) {
				// Both textures are drawn at the size of current.
				int w = current.getWidth();
				int h = current.getHeight();
				Gdx.gl.glClearColor(0, 0, 0, 1);
				Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
				// Replaces the batch's projection with one texture pixel per unit.
				batch.getProjectionMatrix().setToOrtho2D(0, 0, w, h);
				batch.begin();
				// Frame buffer textures are upside down.
				batch.setColor(1, 1, 1, 1);
				batch.draw(current, 0, 0, w, h, 0, 0, w, h, false, true);
				// At alpha 0.25, next covers current at a quarter opacity.
				batch.setColor(1, 1, 1, alpha);
				batch.draw(next, 0, 0, w, h, 0, 0, w, h, false, true);
				batch.end();
				// Reset so later draws with this batch are not faded.
				batch.setColor(1, 1, 1, 1);
			}
		};
	}
}
