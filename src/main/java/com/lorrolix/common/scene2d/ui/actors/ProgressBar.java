/*
 * setValue records a target, and act() moves the shown value toward it linearly; draw() always
 * renders from the shown value. The fg region is cropped through a separate region, part, so fg
 * itself is never changed.
 */
package com.lorrolix.common.scene2d.ui.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * A bar that draws bg over its whole size and the left part of fg for value / max. With a
 * duration, a new value is reached gradually over that many seconds.
 */
public class ProgressBar extends Actor {
	private float max;
	private TextureRegion bg;
	private TextureRegion fg;
	private TextureRegion part;
	private float duration;
	private float from, target, shown, elapsed;

	public ProgressBar(float max, TextureRegion bg, TextureRegion fg) {
		this.max = max;
		this.bg = bg;
		this.fg = fg;
		this.part = new TextureRegion(fg);
	}

	public void setValue(float value) {
		// Starting from the shown value keeps a change made mid-animation from jumping.
		from = shown;
		target = value;
		elapsed = 0;
		if (duration <= 0) {
			shown = value;
		}
	}

	public void setDuration(float duration) {
		this.duration = duration;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (shown != target) {
			elapsed += delta;
			// Going from 20 to 80 over 0.5 s, at elapsed 0.25 s shown is 50.
			shown = elapsed >= duration ? target : from + (target - from) * elapsed / duration;
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		batch.draw(bg, getX(), getY(), getWidth(), getHeight());
		float ratio = MathUtils.clamp(shown / max, 0, 1);
		// The ratio is clamped to 0..1; an fg 200 px wide at ratio 0.25 gives a 50 px crop drawn
		// over a quarter of the width.
		part.setRegionWidth(Math.round(fg.getRegionWidth() * ratio));
		batch.draw(part, getX(), getY(), getWidth() * ratio, getHeight());
	}
}
