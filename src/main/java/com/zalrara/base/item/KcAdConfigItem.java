package com.zalrara.base.item;

/** 一条广告配置 */
public class KcAdConfigItem {
	private int adid;
	private String adpid;
	private String name;
	private String img;
	private String adtype;
	private String url;
	private int sortid;

	public void setAdid(int adid) {
		this.adid = adid;
	}

	public void setAdpid(String adpid) {
		this.adpid = adpid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getImg() {
		return img;
	}

	public void setAdtype(String adtype) {
		this.adtype = adtype;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setSortid(int sortid) {
		this.sortid = sortid;
	}
}
