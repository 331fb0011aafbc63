package com.lorrolix.common.scene2d.action;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class ActionPoolTest {
	/** An element's fall: it starts from rest, so it has gone a quarter of the way at half time and lands on the target. */
	@Test
	public void acceleratedMoveLandsOnTarget() {
		Actor actor = new Actor();
		actor.addAction(ActionPool.obtainAccelerated(0, -100, 0.5f));
		actor.act(0.25f);
		assertEquals(-25, actor.getY(), 0.01f);
		actor.act(0.25f);
		assertEquals(-100, actor.getY(), 0.01f);
		assertEquals(0, actor.getActions().size);
	}
}
