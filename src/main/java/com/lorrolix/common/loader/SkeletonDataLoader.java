/*
 * Builds a SkeletonBundle for the libGDX AssetManager from the settings in SkeletonDataParameter.
 * The manager first calls getDependencies, which requests the named SkeletonData, to be loaded
 * with the given atlasName. After that dependency has loaded, the manager calls load. load takes
 * the skeleton from the manager and pairs it with a handle to the JSON file. Both steps get their
 * inputs from the parameter object.
 */
package com.lorrolix.common.loader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.lorrolix.common.loader.data.SkeletonBundle;
import com.lorrolix.common.loader.data.SkeletonData;

/** 
 * 加载骨骼数据(依赖图集)及其JSON文件
 */
public class SkeletonDataLoader extends SynchronousAssetLoader<SkeletonBundle, SkeletonDataLoader.SkeletonDataParameter> {
	

	public SkeletonDataLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, SkeletonDataParameter parameter) {
		return collectDependencies(fileName, file, parameter);
	}
	
	@Override
	public SkeletonBundle load(AssetManager assetManager, String fileName, FileHandle file, SkeletonDataParameter parameter) {
		return loadSkeletonData(assetManager, fileName, file, parameter);
	}

	public Array<AssetDescriptor> collectDependencies(String fileName, FileHandle file,
			SkeletonDataParameter parameter) {
		// Null is returned when the parameter or its skeletonName is missing, and the AssetManager
		// treats null as having no dependencies.
		Array<AssetDescriptor> deps = null;
		if(parameter != null && parameter.skeletonName!= null){
			deps = new Array<AssetDescriptor>();
			//------ skeleton
			SkeletonLoader.SkeletonParameter para = new SkeletonLoader.SkeletonParameter();
			para.atlasName = parameter.atlasName;
			deps.add(new AssetDescriptor<SkeletonData>(parameter.skeletonName, SkeletonData.class,para));
		}
		return deps;
	}

	
	public SkeletonBundle loadSkeletonData(AssetManager assetManager, String fileName, FileHandle file,
			SkeletonDataParameter parameter) {
		// Needs a non-null parameter with skeletonName set, because the skeleton is queued as a
		// dependency only in that case, and AssetManager.get throws for an asset that is not
		// loaded.
		SkeletonData skeleton = assetManager.get(parameter.skeletonName,SkeletonData.class);
		// The JSON path is resolved directly as an internal file, not through the loader's
		// resolver, and the file is not read here.
		FileHandle jsonFile = Gdx.files.internal(parameter.jsonFile);
		SkeletonBundle result = new SkeletonBundle();
		result.setSkeletonData(skeleton);
		result.setJsonFile(jsonFile);
		return result;
	}

	
	/**
	 * atlasName is only passed on to the skeleton dependency, and jsonFile holds a path, not a
	 * handle.
	 */
	static public class SkeletonDataParameter extends AssetLoaderParameters<SkeletonBundle> {
		public String atlasName;
		public String skeletonName;
		public String jsonFile;
	}
}
