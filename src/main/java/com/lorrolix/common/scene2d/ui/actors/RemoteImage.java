/*
 * Starts with the placeholder and swaps in a texture from the cache file named by the given name,
 * or by a name derived from the URL. A missing file is downloaded first when there is a URL. With
 * no name and no URL the placeholder stays for good.
 */
package com.lorrolix.common.scene2d.ui.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.lorrolix.common.ResultCallback;
import com.lorrolix.common.utils.CacheHelper;
import com.lorrolix.common.utils.DownloadCache;
import com.lorrolix.common.utils.UiFactory;

/**
 * An image from the web, kept in the DownloadCache under its name. A cached copy shows at once;
 * otherwise the placeholder shows until the download is done.
 */
public class RemoteImage extends Image {
	private boolean loaded;

	/** name and url may be null or empty (as stored for a player with no picture): the URL then names the cached copy. */
	public RemoteImage(String name, String url, Drawable placeholder) {
		super(placeholder);
		boolean hasUrl = url != null && !url.isEmpty();
		if (name == null || name.isEmpty()) {
			// A URL whose hashCode is 255 is stored as "url_ff"; a negative hash gives eight hex
			// digits.
			name = hasUrl ? "url_" + Integer.toHexString(url.hashCode()) : null;
		}
		if (name == null) {
			return;
		}
		final FileHandle file = DownloadCache.file(name);
		if (file.exists()) {
			show(file);
		} else if (hasUrl) {
			DownloadCache.download(name, url, new ResultCallback() {
				@Override
				public void onResult(Result result) {
					if (result.success) {
						// The Texture is made on the render thread, where OpenGL calls must run; a
						// failed download leaves the placeholder in place and isLoaded false.
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								show(file);
							}
						});
					}
				}
			});
		}
	}

	public RemoteImage(String name, String url, String placeholderRegion) {
		this(name, url, UiFactory.getDrawable(placeholderRegion));
	}

	private void show(FileHandle file) {
		// Each call creates a new Texture and passes it through CacheHelper.add before wrapping it
		// in a region.
		setDrawable(new TextureRegionDrawable(new TextureRegion(CacheHelper.add(new Texture(file)))));
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}
}
