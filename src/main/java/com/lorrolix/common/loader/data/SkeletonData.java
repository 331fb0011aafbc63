/*
 * Holds what SkeletonLoader produces: the loaded atlas and the skeleton file's handle, both set by
 * the constructor.
 */
package com.lorrolix.common.loader.data;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/** A skeleton file with the atlas its images come from. */
public class SkeletonData {
	TextureAtlas atlas;
	FileHandle skeletonFile;

	public SkeletonData(TextureAtlas atlas, FileHandle skeletonFile) {
		this.atlas = atlas;
		this.skeletonFile = skeletonFile;
	}
}
