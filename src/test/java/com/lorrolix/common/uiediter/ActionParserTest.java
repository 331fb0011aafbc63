/*
 * Tests that ActionParser, loaded once from a temporary XML file, builds scene2d actions by name.
 * "grow" is a sequence of a 1 s scale to 2 followed by a 1 s pow2In move of 10 on x.
 * "buttonActive" repeats two 0.3 s sine scale steps forever.
 */
package com.lorrolix.common.uiediter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ActionParserTest {

	@BeforeClass
	public static void setUp() throws Exception {
		new HeadlessApplication(new ApplicationAdapter() {
		});
		File file = File.createTempFile("actions", ".xml");
		String xml = "<actions><action name=\"grow\"><sequence>"
				+ "<scaleTo x=\"2\" y=\"2\" duration=\"1\"/><moveBy x=\"10\" y=\"0\" duration=\"1\" interpolation=\"pow2In\"/>"
				+ "</sequence></action>"
				+ "<action name=\"buttonActive\"><forever><sequence><scaleTo x=\"1.1\" y=\"1.1\" duration=\"0.3\" interpolation=\"sine\"/>"
				+ "<scaleTo x=\"1\" y=\"1\" duration=\"0.3\" interpolation=\"sine\"/></sequence></forever></action></actions>";
		Files.write(file.toPath(), xml.getBytes("UTF-8"));
		ActionParser.load(file.getPath());
	}

	/** Each call gives a new action, so two actors run the same named action independently. */
	@Test
	public void buildsNewNamedActionEachCall() {
		Action first = ActionParser.getAction("grow");
		Action second = ActionParser.getAction("grow");
		assertNotSame(first, second);
		Actor a = new Actor();
		Actor b = new Actor();
		a.addAction(first);
		b.addAction(second);
		// After acting for 1 s and then 0.5 s, actor a has finished the scale and is halfway
		// through the move. Actor b, after 0.5 s, is halfway through its own scale.
		a.act(1);
		a.act(0.5f);
		b.act(0.5f);
		// The scale reached 2 in the first second, and a quarter of the 10-unit move gives the x
		// of 2.5 below.
		assertEquals(2, a.getScaleX(), 0.001f);
		// pow2In at half the time covers a quarter of the way.
		assertEquals(2.5f, a.getX(), 0.001f);
		// Halfway from 1 to 2 is 1.5. The move has not started, so x stays 0, which shows b's
		// action did not advance with a's.
		assertEquals(1.5f, b.getScaleX(), 0.001f);
		assertEquals(0, b.getX(), 0.001f);
	}

	@Test
	public void foreverActionKeepsPulsing() {
		Actor actor = new Actor();
		actor.addAction(ActionParser.getAction("buttonActive"));
		// The first 0.3 s step ends at scale 1.1. Ten more steps run five full pulses, and forever
		// never completes, so the action stays on the actor.
		actor.act(0.3f);
		assertEquals(1.1f, actor.getScaleX(), 0.001f);
		for (int i = 0; i < 10; i++) {
			actor.act(0.3f);
		}
		assertFalse(actor.getActions().isEmpty());
	}
}
