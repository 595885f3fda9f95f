/*
 * Immutable, serializable app entry. Per the class note, type "in" marks an internal function
 * named by target, and any other type is fetched from downUrl.
 */
package com.quadalor.model;

import java.io.Serializable;

/** 一个应用：type "in" 为内部功能（target 为功能号），其他从 downUrl 下载 */
public class AppItem implements Serializable {
	private final String name, icon, type, target, downUrl, des;

	/**
	 * pkgVersion is accepted but not stored, so no getter exposes it.
	 */
	public AppItem(String name, String icon, String type, String target, String downUrl, String pkgVersion, String des) {
		this.name = name;
		this.icon = icon;
		this.type = type;
		this.target = target;
		this.downUrl = downUrl;
		this.des = des;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getType() {
		return type;
	}

	public String getTarget() {
		return target;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public String getDes() {
		return des;
	}
}
