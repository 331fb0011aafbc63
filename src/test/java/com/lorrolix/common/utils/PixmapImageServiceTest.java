/*
 * Checks that createThumbnail scales a 720×1280 screenshot to fit 80 pixels while keeping its
 * shape. The longer side, the height, becomes 80, and the width becomes 720 × 80 / 1280 = 45.
 */
package com.lorrolix.common.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;

public class PixmapImageServiceTest {
	@Test
	public void thumbnailOfAScreenshotFitsTheSizeAndKeepsItsShape() throws Exception {
		new HeadlessApplication(new ApplicationAdapter() {
		});
		File dir = Files.createTempDirectory("share").toFile();
		String shot = new File(dir, "orgScreenShot1.png").getPath();
		String thumbnail = new File(dir, "screenShot1.jpg").getPath();
		PixmapIO.writePNG(Gdx.files.absolute(shot), new Pixmap(720, 1280, Pixmap.Format.RGBA8888));

		new PixmapImageService().createThumbnail(shot, thumbnail, 80);

		// Reading back the written file also checks that the thumbnail is a decodable image.
		Pixmap written = new Pixmap(Gdx.files.absolute(thumbnail));
		assertEquals(45, written.getWidth());
		assertEquals(80, written.getHeight());
	}
}
