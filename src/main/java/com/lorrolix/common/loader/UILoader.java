/*
 * Lets the AssetManager load a game UI file. It declares no dependencies, and load passes the
 * asset's fileName to UiFileUtils.loadFile, whose work happens as a side effect. The asset stored
 * under that name is an empty UIData object.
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
import com.lorrolix.common.loader.data.UIData;
import com.lorrolix.common.uiediter.UiFileUtils;

/**加载游戏UI*/
public class UILoader extends SynchronousAssetLoader<UIData, UILoader.UILoaderParameter> {
	

	public UILoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, UILoaderParameter parameter) {
		return collectDependencies(fileName, file, parameter);
	}
	
	@Override
	public UIData load(AssetManager assetManager, String fileName, FileHandle file, UILoaderParameter parameter) {
		return loadUI(assetManager, fileName, file, parameter);
	}

	public Array<AssetDescriptor> collectDependencies(String fileName, FileHandle file,
			UILoaderParameter parameter) {
		// Nothing has to load first, and returning null tells the AssetManager so.
		return null;
	}

	
	public UIData loadUI(AssetManager assetManager, String fileName, FileHandle file,
			UILoaderParameter parameter) {
		try {
			UiFileUtils.loadFile(fileName);
		} catch (Exception e) {
			Gdx.app.error("UILoader", "load() - fileName="+fileName+",error,e="+e.getMessage(),e);
		}
		// A new, empty UIData is returned in every case and carries nothing read from the file.
		return new UIData();
	}

	
	static public class UILoaderParameter extends AssetLoaderParameters<UIData> {
	}
}
