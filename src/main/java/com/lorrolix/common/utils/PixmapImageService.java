/*
 * Loads an image from an absolute path into a Pixmap, optionally scales it down, writes it as PNG
 * to the destination and disposes every Pixmap it made.
 */
package com.lorrolix.common.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.lorrolix.common.listener.ImageService;

/**
 * Image conversions on libGDX's Pixmap, for absolute file paths. Pixmap writes PNG only, so every
 * file written here is PNG data whatever its name says.
 */
public class PixmapImageService implements ImageService {

	@Override
	public void createThumbnail(String src, String dst, int size) {
		Pixmap image = new Pixmap(Gdx.files.absolute(src));
		// The scale shrinks the longer side to size and never enlarges. A 400x200 image with size
		// 100 gets 0.25, giving 100x50, while a 50x30 image keeps a scale of 1.
		float scale = Math.min(1f, (float) size / Math.max(image.getWidth(), image.getHeight()));
		// Each side is at least 1 pixel, so a very thin image still yields a valid Pixmap.
		Pixmap thumbnail = new Pixmap(Math.max(1, Math.round(image.getWidth() * scale)),
				Math.max(1, Math.round(image.getHeight() * scale)), image.getFormat());
		thumbnail.setFilter(Pixmap.Filter.BiLinear);
		thumbnail.drawPixmap(image, 0, 0, image.getWidth(), image.getHeight(), 0, 0, thumbnail.getWidth(), thumbnail.getHeight());
		PixmapIO.writePNG(Gdx.files.absolute(dst), thumbnail);
		image.dispose();
		thumbnail.dispose();
	}

	/** PNG is lossless, so the quality has nothing to set. */
	@Override
	public void convertImage(String src, String dst, int quality) {
		Pixmap image = new Pixmap(Gdx.files.absolute(src));
		PixmapIO.writePNG(Gdx.files.absolute(dst), image);
		image.dispose();
	}
}
