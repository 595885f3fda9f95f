/*
 * Serializable category in the "More" list: an image, a name and a raw list of apps. setId accepts
 * an id but keeps no field for it.
 */
package com.quadalor.model;

import java.io.Serializable;
import java.util.ArrayList;

/** "更多" 的一个分类和它的应用（AppItem） */
public class AppCategory implements Serializable {
	private String img;
	private String name;
	/**
	 * Starts as an empty list, so getAppList returns non-null unless setAppList is given null.
	 */
	private ArrayList appList = new ArrayList();

	public void setId(int id) {
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getImg() {
		return img;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setAppList(ArrayList appList) {
		this.appList = appList;
	}

	public ArrayList getAppList() {
		return appList;
	}
}
