/*
 * Wraps one lazily created AssetManager that reads internal files and can load FreeType fonts, and
 * keeps a map from short keys to the paths queued on it. Each load* method walks a directory,
 * records a key for every file and queues it. load(key, type) resolves the key to a path and
 * blocks only when that one asset is not ready yet. dispose releases all assets and drops the
 * singleton, so the next getInstance starts empty.
 */
package com.lorrolix.common.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader.FreeTypeFontLoaderParameter;

import java.util.HashMap;
import java.util.Map;

/**
 * Queues the game's asset directories on one AssetManager and hands assets out by key. A key is
 * the asset path without its extension, with '/' replaced by '.': sound/button/click.wav is
 * "sound.button.click". The load* methods only queue; the screens drive AssetManager.update().
 */
public class AssetLoader {
	private static AssetLoader instance;

	private AssetManager assetManager;
	/** key -> file name in the AssetManager */
	private Map<String, String> paths = new HashMap<String, String>();

	private AssetLoader() {
		InternalFileHandleResolver resolver = new InternalFileHandleResolver();
		assetManager = new AssetManager(resolver);
		// The generator loader is registered because FreetypeFontLoader builds on it. The second
		// loader makes .ttf files load as a BitmapFont instead of needing a prebuilt font file.
		assetManager.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(resolver));
		assetManager.setLoader(BitmapFont.class, ".ttf", new FreetypeFontLoader(resolver));
	}

	/**
	 * synchronized, so two threads asking at the same time get the same instance.
	 */
	public static synchronized AssetLoader getInstance() {
		if (instance == null) {
			instance = new AssetLoader();
		}
		return instance;
	}

	public AssetManager getAssetManager() {
		return assetManager;
	}

	/** Queues every .png file in the directory as a Texture. */
	public void loadTextures(String dir) {
		// Only the directory itself is scanned, not its subdirectories, unlike sounds and music.
		for (FileHandle file : Gdx.files.internal(dir).list(".png")) {
			queue(slash(dir) + file.name(), Texture.class);
		}
	}

	public void loadSounds(String dir) {
		loadTree(slash(dir), Sound.class);
	}

	public void loadMusic(String dir) {
		loadTree(slash(dir), Music.class);
	}

	public void loadParticles(String dir) {
		for (FileHandle file : Gdx.files.internal(dir).list(".p")) {
			queue(slash(dir) + file.name(), ParticleEffect.class);
		}
	}

	/**
	 * Queues every .ttf file as a BitmapFont at the pixel size given by the digits in its name
	 * (size32 is 32 px). FontManager finds it under the file's base name.
	 */
	public void loadFonts(String dir) {
		for (FileHandle file : Gdx.files.internal(dir).list(".ttf")) {
			String path = slash(dir) + file.name();
			FreeTypeFontLoaderParameter parameter = new FreeTypeFontLoaderParameter();
			parameter.fontFileName = path;
			// Every non-digit is stripped: "title_size32" gives 32, but "f2_size32" gives 232. A
			// name with no digits at all makes parseInt throw NumberFormatException.
			parameter.fontParameters.size = Integer.parseInt(file.nameWithoutExtension().replaceAll("\\D", ""));
			// Fonts are keyed like every other asset; for example, fonts/size32.ttf is stored
			// under "fonts.size32".
			paths.put(toKey(path), path);
			assetManager.load(path, BitmapFont.class, parameter);
		}
	}

	/**
	 * Returns the asset with this key, finishing its load first if needed; null for a key that was
	 * never queued.
	 */
	public <T> T load(String key, Class<T> type) {
		String path = paths.get(key);
		if (path == null) {
			return null;
		}
		if (!assetManager.isLoaded(path, type)) {
			// Blocks until this one asset is loaded, so asking before update() has reached it
			// stalls the frame instead of failing.
			assetManager.finishLoadingAsset(path);
		}
		return assetManager.get(path, type);
	}

	public void dispose() {
		assetManager.dispose();
		// Clearing the instance lets a later getInstance build a new manager; the key map goes
		// with the old instance.
		instance = null;
	}

	private void loadTree(String dir, Class<?> type) {
		for (FileHandle file : Gdx.files.internal(dir).list()) {
			if (file.isDirectory()) {
				// The subdirectory's name is carried into the path, so keys keep the full path;
				// for example, sound/ui/tap.ogg becomes "sound.ui.tap".
				loadTree(dir + file.name() + "/", type);
			} else {
				queue(dir + file.name(), type);
			}
		}
	}

	private void queue(String path, Class<?> type) {
		paths.put(toKey(path), path);
		// Two files that differ only by extension share one key, and the file queued later wins in
		// the map.
		assetManager.load(path, type);
	}

	private static String slash(String dir) {
		return dir.endsWith("/") ? dir : dir + "/";
	}

	private static String toKey(String path) {
		// Only the text after the last dot is dropped, and slashes become dots. A file name with
		// no dot at all makes substring throw.
		return path.substring(0, path.lastIndexOf('.')).replace('/', '.');
	}
}
