/*
 * Reads a rectangle of the frame buffer, flips it row by row into a second Pixmap, saves that as
 * PNG under local storage and disposes both Pixmaps.
 */
package com.lorrolix.common.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;

public class ScreenshotUtils {

	/**
	 * Writes the given part of the frame buffer as a PNG to local storage at relPath and returns
	 * the file's absolute path, which ends with relPath.
	 */
	public static String saveScreenshot(int x, int y, int w, int h, String relPath) {
		Pixmap shot = Pixmap.createFromFrameBuffer(x, y, w, h);
		// GL rows run bottom-up; a PNG runs top-down.
		Pixmap flipped = new Pixmap(w, h, shot.getFormat());
		// With blending off, pixels are copied as they are, alpha included, instead of being mixed
		// onto the blank target.
		flipped.setBlending(Pixmap.Blending.None);
		for (int row = 0; row < h; row++) {
			flipped.drawPixmap(shot, 0, row, w, 1, 0, h - 1 - row, w, 1);
		}
		FileHandle file = Gdx.files.local(relPath);
		PixmapIO.writePNG(file, flipped);
		shot.dispose();
		flipped.dispose();
		return file.file().getAbsolutePath();
	}
}
