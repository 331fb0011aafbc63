/*
 * Tests that UiFileUtils builds scene2d actor trees from XML: a screen layout read by loadGroup,
 * and templates registered by loadFile and then instantiated by name with createActor. Setup runs
 * libGDX headless with a mocked GL20, so textures can be made without a GPU. It writes one 8×4 PNG
 * that every image, button and template uses.
 */
package com.lorrolix.common.uiediter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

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
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lorrolix.common.scene2d.ui.actors.LabelButton;

public class UiFileUtilsTest {
	static String dir;

	@BeforeClass
	public static void setUp() throws Exception {
		new HeadlessApplication(new ApplicationAdapter() {
		});
		// Mockito's default answers make each GL call do nothing and return zero or null, which is
		// enough for Texture creation here.
		Gdx.gl = Gdx.gl20 = Mockito.mock(GL20.class);
		dir = Files.createTempDirectory("ui").toString();
		PixmapIO.writePNG(Gdx.files.absolute(dir + "/dot.png"), new Pixmap(8, 4, Pixmap.Format.RGBA8888));
		String png = dir + "/dot.png";
		write("screen.xml", "<Group name=\"root\" width=\"720\" height=\"1280\">"
				+ "<Group name=\"dialog\" x=\"10\" y=\"20\" width=\"300\" height=\"200\" visible=\"false\">"
				+ "<Image name=\"img\" region=\"" + png + "\" originCenter=\"true\"/>"
				+ "<Label name=\"title\" font=\"size32\" text=\"Hello\" align=\"center\" touchable=\"disabled\"/>"
				+ "<ImageButton name=\"close\" up=\"" + png + "\"/>"
				+ "<LabelButton name=\"buy\" up=\"" + png + "\" font=\"size32\" text=\"9\"/></Group></Group>");
		write("templates.xml", "<templates><Group name=\"line\" width=\"100\" height=\"20\">"
				+ "<Image name=\"rowBg\" region=\"" + png + "\" width=\"100\" height=\"20\"/></Group>"
				+ "<Image name=\"headSomeone\" region=\"" + png + "\"/></templates>");
		// Only the templates are loaded up front. screen.xml is read later, when the test calls
		// loadGroup.
		UiFileUtils.loadFile(dir + "/templates.xml");
	}

	static void write(String name, String text) throws Exception {
		Files.write(new File(dir, name).toPath(), text.getBytes("UTF-8"));
	}

	@Test
	public void buildsLayoutWithNamedActors() {
		Group root = UiFileUtils.loadGroup(dir + "/screen.xml");
		Group dialog = root.findActor("dialog");
		// Group sizes and positions come straight from the attributes, and visible="false" hides
		// the dialog.
		assertEquals(300, dialog.getWidth(), 0);
		assertEquals(20, dialog.getY(), 0);
		assertFalse(dialog.isVisible());
		Image img = root.findActor("img");
		// The image has no size in the XML, so it takes the PNG's 8×4. originCenter puts its
		// origin at half the width, 8 / 2 = 4.
		assertEquals(8, img.getWidth(), 0);
		assertEquals(4, img.getOriginX(), 0);
		Label title = root.findActor("title");
		assertEquals("Hello", title.getText().toString());
		// touchable="disabled" maps to Touchable.disabled, so the title ignores input.
		assertEquals(Touchable.disabled, title.getTouchable());
		assertTrue(root.findActor("close") instanceof ImageButton);
		LabelButton buy = root.findActor("buy");
		// The button's text can be replaced after it is built. With no width in the XML, the width
		// of 8 matches the PNG used as its up image.
		buy.setText("10");
		assertEquals("10", buy.getText().toString());
		assertEquals(8, buy.getWidth(), 0);
	}

	@Test
	public void createsNewTemplateInstanceEachCall() {
		// Each call builds a separate tree, down to the children, so one template can back many
		// rows. The child keeps its XML size of 100 rather than the PNG's 8.
		Group first = UiFileUtils.createActor("line", Group.class);
		Group second = UiFileUtils.createActor("line", Group.class);
		assertNotSame(first, second);
		assertNotSame(first.findActor("rowBg"), second.findActor("rowBg"));
		assertEquals(100, ((Image) first.findActor("rowBg")).getWidth(), 0);
		// A template that is a single Image also gets a drawable from its region.
		assertTrue(UiFileUtils.createActor("headSomeone", Image.class).getDrawable() != null);
	}
}
