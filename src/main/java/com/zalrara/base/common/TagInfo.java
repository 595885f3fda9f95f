/*
 * Carries the URL that AsyncImageLoader reads to name and fetch an image file.
 */
package com.zalrara.base.common;

/** 要载入的图片 */
public class TagInfo {
	private String url;

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
