/*
 * Pairs skeleton data with a JSON file handle; both start null and are set independently through
 * their setters.
 */
package com.lorrolix.common.loader.data;

import com.badlogic.gdx.files.FileHandle;

/** A loaded skeleton with the handle of its JSON file. */
public class SkeletonBundle {
	SkeletonData skeletonData;
	FileHandle jsonFile;

	public void setSkeletonData(SkeletonData skeletonData) {
		this.skeletonData = skeletonData;
	}

	public void setJsonFile(FileHandle jsonFile) {
		this.jsonFile = jsonFile;
	}
}
