/*
 * A mutable record of one message: sender and recipient names, title, content, city, picture,
 * creation time and attached images.
 */
package com.dradenix.airnut.net.data;

import java.util.ArrayList;
import java.util.List;

public class MessageInfo {
	public String expand_param;
	public String mInput;

	/**
	 * Starts as an empty list, so a new instance can take images at once; a later assignment can
	 * still replace it.
	 */
	public List<ImageInfo> mImageList = new ArrayList<>();
	public String status;
	public String content;
	public String id;
	public int type;
	public String from_sns_id;
	public String from_nick;
	public String to_nick;
	public String title;
	public int city_id;
	public String city_name;
	public String from_face;
	public String pic_id;
	public String pic_path;
	public String create_time;
	public String source_id;
}
