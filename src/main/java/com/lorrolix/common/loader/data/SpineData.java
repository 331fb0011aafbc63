/*
 * Holds the pair that SpineDataLoader produces: an already-loaded texture atlas and a handle to
 * the JSON file, which is not read here.
 */
package com.lorrolix.common.loader.data;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class SpineData{
	TextureAtlas atlas;
	FileHandle jsonFile;
	
	public TextureAtlas getAtlas() {
		return atlas;
	}

	public void setJsonFile(FileHandle jsonFile) {
		this.jsonFile = jsonFile;
	}

	public void setAtlas(TextureAtlas atlas) {
		this.atlas = atlas;
	}

	public FileHandle getJsonFile() {
		return jsonFile;
	}

	@Override
	public String toString() {
		return "SpineData [atlas=" + atlas + ", jsonFile=" + jsonFile + "]";
	}
	
}
