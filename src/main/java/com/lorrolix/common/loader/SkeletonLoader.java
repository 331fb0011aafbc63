/*
 * Plugs skeleton files into libGDX's AssetManager as a synchronous loader. The manager first asks
 * getDependencies for the atlas named in the parameter and loads it, then calls load on the render
 * thread to pair that atlas with the skeleton file.
 */
package com.lorrolix.common.loader;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.lorrolix.common.loader.data.SkeletonData;

/** Loads a {@link SkeletonData}: the skeleton file with its atlas, which is loaded first. */
public class SkeletonLoader extends SynchronousAssetLoader<SkeletonData, SkeletonLoader.SkeletonParameter> {

	public SkeletonLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	/**
	 * The parameter is required: its atlasName is the only dependency, and load reads the same
	 * name.
	 */
	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, SkeletonParameter parameter) {
		Array<AssetDescriptor> deps = new Array<AssetDescriptor>();
		deps.add(new AssetDescriptor<TextureAtlas>(parameter.atlasName, TextureAtlas.class));
		return deps;
	}

	@Override
	public SkeletonData load(AssetManager assetManager, String fileName, FileHandle file, SkeletonParameter parameter) {
		// The atlas is already loaded here because it was declared as a dependency.
		return new SkeletonData(assetManager.get(parameter.atlasName, TextureAtlas.class), file);
	}

	static public class SkeletonParameter extends AssetLoaderParameters<SkeletonData> {
		public String atlasName;
	}
}
