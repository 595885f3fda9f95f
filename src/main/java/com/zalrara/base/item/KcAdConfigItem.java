/*
 * Keeps only an ad's image and link for callers to read back; both getters return null until their
 * setters run.
 */
package com.zalrara.base.item;

/** 一条广告配置 */
public class KcAdConfigItem {
	private String img;
	private String url;

	public void setAdid(int adid) {
	}

	public void setAdpid(String adpid) {
	}

	public void setName(String name) {
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getImg() {
		return img;
	}

	public void setAdtype(String adtype) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setSortid(int sortid) {
	}
}
