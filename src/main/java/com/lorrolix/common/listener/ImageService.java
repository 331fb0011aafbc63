package com.lorrolix.common.listener;

/**
 * Image file conversions for sharing.
 */
public interface ImageService {
	/** Writes a copy of src scaled to fit size x size to dst. */
	void createThumbnail(String src, String dst, int size);

	/** Writes src to dst for sharing; quality (0-100) counts only for a lossy encoding. */
	void convertImage(String src, String dst, int quality);
}
