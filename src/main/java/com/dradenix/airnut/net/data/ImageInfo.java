/*
 * Serializable description of one image slot: type tells a local image (TYPE_IMAGE, 0) from the
 * add-image icon (TYPE_ADD_IMAGE, 1), alongside a file path and an id. Each constructor sets some
 * of type, path and id; the rest keep their defaults of type 0, an empty path and id 0.
 */
package com.dradenix.airnut.net.data;

import java.io.Serializable;

/**
 * 图片数据
 * 
 */
public class ImageInfo implements Serializable {
	/**
	 * Android 本地图片
	 */
	public static final int TYPE_IMAGE = 0;
	/**
	 * 添加图标
	 */
	public static final int TYPE_ADD_IMAGE = 1;
	private static final long serialVersionUID = 1L;
	/**
	 * 图片类型
	 */
	public int type;
	/**
	 * 图片本地路径
	 */
	public String filePath = "";
	/**
	 * 图片ID
	 */
	public long id;

	/**
	 * type stays 0 here, which equals TYPE_IMAGE.
	 */
	public ImageInfo() {

	}

	public ImageInfo(int type) {
		this.type = type;
	}

	public ImageInfo(String path, int type) {
		this.filePath = path;
		this.type = type;
	}

	/**
	 * @param path
	 *            本地路径
	 * @param type
	 *            类型
	 * @param id
	 *            id 
	 */
	public ImageInfo(String path, int type, long id) {
		this.filePath = path;
		this.type = type;
		this.id = id;
	}

	public ImageInfo(int type, long id) {
		this.type = type;
		this.id = id;
	}

	/**
	 * id is left out, so entries that differ only in id print the same.
	 */
	@Override
	public String toString() {
		return "type = " + type + ", filepath = " + filePath;
	}
}
