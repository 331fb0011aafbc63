/*
 * Drives a particle effect from scene2d: act() moves the emitter to the actor and advances it by
 * the frame's delta, and draw() renders it. Each actor advances its own copy, so several can show
 * the same effect without sharing state.
 */
package com.lorrolix.common.scene2d.effect;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lorrolix.common.scene2d.effect.spec.AnimationSpec;
import com.lorrolix.common.utils.AssetLoader;

/**
 * Plays a copy of a particle effect that AssetLoader.loadParticles loaded, emitting at the
 * actor's position. It removes itself when the effect is complete.
 */
public class AnimationActor extends Actor {
	private final ParticleEffect effect;

	public AnimationActor(AnimationSpec spec) {
		// A fresh copy per actor leaves the loaded template untouched.
		ParticleEffect template = AssetLoader.getInstance().load("particle." + spec.getName(), ParticleEffect.class);
		effect = new ParticleEffect(template);
		effect.start();
	}

	/**
	 * Stops emitting; the particles already out play to their end.
	 */
	public void stop() {
		effect.allowCompletion();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		effect.setPosition(getX(), getY());
		effect.update(delta);
		if (effect.isComplete()) {
			remove();
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Ignores parentAlpha and the actor's color, so fading the actor does not fade the effect.
		effect.draw(batch);
	}
}
