/*
 * A mutable holder for one share action: the title, text, links, image paths and bitmaps, and
 * thumbnail bytes, plus the chosen target and content kind from its two enums.
 */
package com.dradenix.airnut.data;

import android.graphics.Bitmap;

public class ShareData {
	public byte[] mThumbData;
	public String mTitle;
	public String mImagePath;
	public Bitmap mImageBitmap;
	public String mImageShrinkPath;
	public Bitmap mImageBitmapShrink;
	public String mContent;
	public String mUrl;
	public String mShortUrl;
	public String mTopicTag;
	public enum SHARE_TO {
		QQ_SESSION, QQ_ZONE, TENCENT_WEIBO, WX_SESSION, WX_ZONE
	}
	public SHARE_TO mShareTo;
	
	public enum SHARE_TYPE {
		IMAGE, TEXT, WEBPAGE
	}
	public SHARE_TYPE mShareType;
	
}
