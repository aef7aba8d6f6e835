/*
 * Names cache files by the MD5 hex of the image URI, so every name is 32 hex digits long; a null
 * URI gives "".
 */
package com.dradenix.airnut.util;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

/**
 * Names the image loader's disk cache files by the MD5 of the image URI.
 */
public class MojiMD5FileName implements FileNameGenerator {

	@Override
	public String generate(String imageUri) {
		return MD5Util.getMD5(imageUri);
	}
}
