/*
 * Plays the custom move actions on a bare Actor with explicit act deltas and checks its position.
 */
package com.lorrolix.common.scene2d.action;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

public class ActionPoolTest {
	/** An element's fall: it starts from rest, so it has gone a quarter of the way at half time and lands on the target. */
	@Test
	public void acceleratedMoveLandsOnTarget() {
		Actor actor = new Actor();
		actor.addAction(ActionPool.obtainAccelerated(0, -100, 0.5f));
		actor.act(0.25f);
		// Starting from rest, distance grows with the square of time: half of 0.5 s gives (0.5)² =
		// 0.25 of the 100, so y is -25.
		assertEquals(-25, actor.getY(), 0.01f);
		actor.act(0.25f);
		assertEquals(-100, actor.getY(), 0.01f);
		// The finished action has been removed from the actor.
		assertEquals(0, actor.getActions().size);
	}

	/** An arc or curve move restarted from the same start takes the same path again and ends on its target. */
	@Test
	public void restartedMoveTakesSamePath() {
		for (TemporalAction move : new TemporalAction[] { new ArcMoveAction(100, 0, 1, 0.5f), new BezierMoveAction(100, 0, 80, 1) }) {
			Actor actor = new Actor();
			actor.addAction(move);
			actor.act(0.5f);
			float midX = actor.getX(), midY = actor.getY();
			// The actor is put back at the origin before restart, so the replay must depend only
			// on the start position, not on anything left from the first run.
			actor.setPosition(0, 0);
			move.restart();
			actor.act(0.5f);
			// The midpoint after 0.5 s must match the first run's midpoint.
			assertEquals(midX, actor.getX(), 0.01f);
			assertEquals(midY, actor.getY(), 0.01f);
			actor.act(0.5f);
			// Both moves end on (100, 0) after the second half second.
			assertEquals(100, actor.getX(), 0.01f);
			assertEquals(0, actor.getY(), 0.01f);
		}
	}
}
