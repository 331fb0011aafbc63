/*
 * Tests that AssetLoader scans asset folders and serves each file under a dotted key built from
 * its path, so sound/button/click.wav becomes sound.button.click. Gdx.files is replaced by a
 * Mockito object that forwards to the real one, except that internal paths resolve under a
 * temporary root. The real Gdx.files is put back after the class.
 */
package com.lorrolix.common.utils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.anyString;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mockito.AdditionalAnswers;
import org.mockito.Mockito;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;

public class AssetLoaderTest {
	static com.badlogic.gdx.Files files;

	/** Internal files are served from a temporary asset root holding one sound and one image. */
	@BeforeClass
	public static void setUp() throws Exception {
		new HeadlessApplication(new ApplicationAdapter() {
		});
		Gdx.gl = Gdx.gl20 = Mockito.mock(GL20.class);
		final Path root = Files.createTempDirectory("assets");
		Files.createDirectories(root.resolve("sound/button"));
		// The headless backend's audio does not decode sound files, so 44 empty bytes are enough
		// to stand as a loadable sound.
		Files.write(root.resolve("sound/button/click.wav"), new byte[44]);
		Files.createDirectories(root.resolve("image/common"));
		PixmapIO.writePNG(Gdx.files.absolute(root + "/image/common/yes.png"), new Pixmap(6, 3, Pixmap.Format.RGBA8888));
		files = Gdx.files;
		// delegatesTo forwards every call to the real Files. The doAnswer below then overrides
		// only internal(path), so asset paths resolve under root.
		Gdx.files = Mockito.mock(com.badlogic.gdx.Files.class, AdditionalAnswers.delegatesTo(files));
		Mockito.doAnswer(i -> files.absolute(root + "/" + i.getArgument(0))).when(Gdx.files).internal(anyString());
	}

	@AfterClass
	public static void tearDown() {
		// The loader is a singleton, so it is disposed here to release the texture and sound
		// before other test classes run.
		AssetLoader.getInstance().dispose();
		Gdx.files = files;
	}

	@Test
	public void loadsSoundAndTextureByKey() {
		AssetLoader loader = AssetLoader.getInstance();
		loader.loadSounds("sound/");
		loader.loadTextures("image/common");
		assertNotNull(loader.load("sound.button.click", Sound.class));
		// The texture keeps the PNG's width of 6.
		assertEquals(6, loader.load("image.common.yes", Texture.class).getWidth());
		// A key with no file behind it gives null rather than throwing.
		assertNull(loader.load("sound.button.missing", Sound.class));
	}
}
