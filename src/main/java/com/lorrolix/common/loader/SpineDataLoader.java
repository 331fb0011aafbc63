/*
 * Builds a SpineData for the libGDX AssetManager from the settings in SpineDataParameter.
 * getDependencies asks the manager to load the named TextureAtlas first. Once that atlas is
 * loaded, load fetches it and pairs it with a handle to the JSON file at jsonPath, so both come
 * from the parameter object.
 */
package com.lorrolix.common.loader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.lorrolix.common.loader.data.SpineData;

/** Loads a {@link SpineData} from a texture atlas and a JSON file. */
public class SpineDataLoader extends SynchronousAssetLoader<SpineData, SpineDataLoader.SpineDataParameter> {
	

	public SpineDataLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, SpineDataParameter parameter) {
		return collectDependencies(fileName, file, parameter);
	}
	
	@Override
	public SpineData load(AssetManager assetManager, String fileName, FileHandle file, SpineDataParameter parameter) {
		return loadSpineData(assetManager, fileName, file, parameter);
	}

	public Array<AssetDescriptor> collectDependencies(String fileName, FileHandle file,
			SpineDataParameter parameter) {
		// Null means no dependencies, which is the result when the parameter or atlasName is
		// missing.
		Array<AssetDescriptor> deps = null;
		if(parameter != null && parameter.atlasName != null){
			deps = new Array<AssetDescriptor>();
			//------ atlas
			TextureAtlasLoader.TextureAtlasParameter para = new TextureAtlasLoader.TextureAtlasParameter();
			deps.add(new AssetDescriptor<TextureAtlas>(parameter.atlasName, TextureAtlas.class,para));
		}
		return deps;
	}

	
	public SpineData loadSpineData(AssetManager assetManager, String fileName, FileHandle file,
			SpineDataParameter parameter) {
		// This only works when atlasName was set, so the atlas was queued above. Otherwise
		// AssetManager.get throws, or a null parameter fails on the field access.
		TextureAtlas atlas = assetManager.get(parameter.atlasName,TextureAtlas.class);
		// The JSON path is turned into an internal file handle directly, bypassing the loader's
		// resolver, and nothing is parsed yet.
		FileHandle jsonFile = Gdx.files.internal(parameter.jsonPath);
		SpineData result = new SpineData();
		result.setAtlas(atlas);
		result.setJsonFile(jsonFile);
		return result;
	}

	
	/**
	 * Both fields are plain paths: atlasName is the atlas asset and jsonPath is the internal JSON
	 * file.
	 */
	static public class SpineDataParameter extends AssetLoaderParameters<SpineData> {
		public String atlasName;
		public String jsonPath;
	}
}
