/*
 * Tests AnimationManager with a definition loaded from temporary files. "blink" cuts a 4×2 sheet
 * into 2×2 cells and places cells into frame slots by index. getAnimationDrawable wraps that
 * animation in an actor that reports its end to a listener.
 */
package com.lorrolix.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.mockito.Mockito;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.lorrolix.common.scene2d.ui.actors.AnimationDrawable;

public class AnimationManagerTest {
	static String dir;

	@BeforeClass
	public static void setUp() throws Exception {
		new HeadlessApplication(new ApplicationAdapter() {
		});
		Gdx.gl = Gdx.gl20 = Mockito.mock(GL20.class);
		dir = Files.createTempDirectory("anim").toString();
		// A sheet of two 2x2 cells side by side.
		PixmapIO.writePNG(Gdx.files.absolute(dir + "/sheet.png"), new Pixmap(4, 2, Pixmap.Format.RGBA8888));
		// With frameDuration 0.1 and slots 0 to 2, the animation lasts 0.3 s. Cell 0 is cut from x
		// 0 and cell 1 from x 2.
		String xml = "<animations><animation name=\"blink\" frameDuration=\"0.1\" img=\"" + dir + "/sheet.png\" sizeX=\"2\" sizeY=\"2\">"
				+ "<frame index=\"0\" value=\"0\"/><frame index=\"2\" value=\"1\"/></animation></animations>";
		Files.write(new File(dir, "animations.xml").toPath(), xml.getBytes("UTF-8"));
		AnimationManager.load(dir + "/animations.xml");
	}

	/** Frame indexes 0 and 2: cell 0 fills slots 0-1, cell 1 slot 2. */
	@Test
	public void buildsFramesFromDefinition() {
		Animation<TextureRegion> animation = AnimationManager.getAnimation("blink");
		assertEquals(3, animation.getKeyFrames().length);
		// At 0.15 s the key frame is slot 1, still cell 0 at x 0. At 0.25 s it is slot 2, cell 1,
		// whose region starts at x 2.
		assertEquals(0, animation.getKeyFrame(0.15f).getRegionX());
		assertEquals(2, animation.getKeyFrame(0.25f).getRegionX());
	}

	@Test
	public void drawableFinishesOnceAndRemovesItself() {
		AnimationDrawable drawable = AnimationManager.getAnimationDrawable("blink");
		// The drawable is one cell wide, 2, not the sheet's 4.
		assertEquals(2, drawable.getWidth(), 0);
		final int[] finished = new int[1];
		drawable.setFinishListener(new Runnable() {
			@Override
			public void run() {
				finished[0]++;
			}
		});
		Group parent = new Group();
		parent.addActor(drawable);
		// 0.2 s falls inside the 0.3 s run. At 0.4 s the end has passed, so the listener runs once
		// and the drawable leaves its parent. Acting it again afterwards does not call the
		// listener a second time.
		parent.act(0.2f);
		assertEquals(0, finished[0]);
		parent.act(0.2f);
		assertEquals(1, finished[0]);
		assertNull(drawable.getParent());
		drawable.act(0.2f);
		assertEquals(1, finished[0]);
	}
}
