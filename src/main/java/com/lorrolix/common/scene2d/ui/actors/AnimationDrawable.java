/*
 * Plays frames by accumulated time: act() adds each delta to stateTime, and draw() picks the key
 * frame for that time while honouring the actor's origin, scale and rotation. A looping animation
 * never ends; a NORMAL one ends once.
 */
package com.lorrolix.common.scene2d.ui.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Animation.PlayMode;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * An actor that plays frames stretched to its bounds. A non-looping one runs its finish listener
 * and removes itself after the last frame.
 */
public class AnimationDrawable extends Actor {
	private final Animation<TextureRegion> animation;
	private final boolean loop;
	private float stateTime;
	private boolean finished;
	private Runnable finishListener;

	public AnimationDrawable(TextureRegion[] frames, float frameDuration, boolean loop) {
		animation = new Animation<TextureRegion>(frameDuration, frames);
		animation.setPlayMode(loop ? PlayMode.LOOP : PlayMode.NORMAL);
		this.loop = loop;
		// The first frame sets the default size in pixels, so frames must not be empty.
		setSize(frames[0].getRegionWidth(), frames[0].getRegionHeight());
	}

	public void setFinishListener(Runnable finishListener) {
		this.finishListener = finishListener;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		stateTime += delta;
		// With 5 frames of 0.1 s the animation counts as finished once stateTime reaches 0.5; the
		// finished flag keeps the listener from running twice if act is called again.
		if (!loop && !finished && animation.isAnimationFinished(stateTime)) {
			finished = true;
			if (finishListener != null) {
				finishListener.run();
			}
			remove();
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		batch.draw(animation.getKeyFrame(stateTime), getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(),
				getScaleX(), getScaleY(), getRotation());
	}
}
