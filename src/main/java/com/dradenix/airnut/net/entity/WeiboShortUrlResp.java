/*
 * Response type that adds a WeiboShortUrl list, urls, to MojiBaseResp's rc status.
 */
package com.dradenix.airnut.net.entity;

import com.dradenix.airnut.net.data.WeiboShortUrl;

import java.util.List;

public class WeiboShortUrlResp extends MojiBaseResp {
	public List<WeiboShortUrl> urls;
}
