/*
 * Subclasses AbstractScreen with hooks that log each call, shows it twice, and sends the back key
 * to its stage. The logged order sets the contract: each show calls onShow, then bindListeners,
 * then onStart. bindListeners sees one actor both times, so the stage is cleared before each
 * rebuild. The back key sent to the stage reaches onBackPressed exactly once.
 */
package com.lorrolix.common.scene2d.ui.screens;

import static org.junit.Assert.assertEquals;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.mockito.Mockito;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class AbstractScreenTest {

	static class TestScreen extends AbstractScreen {
		/**
		 * Records the hooks in the order they run; the bindListeners entry also records how many
		 * actors the stage holds at that moment.
		 */
		List<String> calls = new ArrayList<String>();
		Actor button;

		@Override
		protected void onShow() {
			calls.add("onShow");
			button = new Actor();
			// Each onShow adds one actor, so a count of 2 on the second show would mean the first
			// button was never cleared.
			stage.addActor(button);
		}

		@Override
		protected void bindListeners() {
			calls.add("bindListeners:" + stage.getActors().size);
		}

		@Override
		protected void onStart() {
			calls.add("onStart");
		}

		@Override
		protected void onBackPressed() {
			calls.add("onBackPressed");
		}
	}

	/** A GL whose shaders compile, so that a Stage (and its SpriteBatch) can be made. */
	static GL20 gl() {
		return Mockito.mock(GL20.class, inv -> {
			String name = inv.getMethod().getName();
			if (name.equals("glCreateShader") || name.equals("glCreateProgram")) {
				return 1;
			}
			// Only the compile and link status queries write 1 into the buffer at index 0; every
			// other query keeps Mockito's defaults.
			if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
					&& ((Integer) inv.getArgument(1) == GL20.GL_COMPILE_STATUS || (Integer) inv.getArgument(1) == GL20.GL_LINK_STATUS)) {
				((IntBuffer) inv.getArgument(2)).put(0, 1);
			}
			return Mockito.RETURNS_DEFAULTS.answer(inv);
		});
	}

	/** Shown twice (screens are reused): each show rebuilds on a cleared stage, and back reaches the hook once. */
	@Test
	public void showBuildsThenBindsAndBackKeyReachesHook() {
		new HeadlessApplication(new ApplicationAdapter() {
		});
		Gdx.gl = Gdx.gl20 = gl();
		TestScreen screen = new TestScreen();
		screen.show();
		screen.show();
		// The key goes to the stage, not the screen, so it reaches the hook only through input
		// wiring the screen has set up on its own stage.
		screen.getStage().keyDown(Keys.BACK);
		assertEquals(Arrays.asList("onShow", "bindListeners:1", "onStart", "onShow", "bindListeners:1", "onStart", "onBackPressed"),
				screen.calls);
	}
}
