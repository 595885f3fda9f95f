/*
 * Holds one ad slot's settings as public fields filled by AdManager. isValid checks whether the
 * present moment lies inside the optional start–end window.
 */
package com.dorlevel.item;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 一个广告位的配置（由AdManager解析广告数据得到）
 */
public class CzAdConfigItem {

	/** 位置：left/right/pop（发现页），type：pop/keyboard（拨号页） */
	public String position;
	public String type;
	public String imageUrl;
	public String iconUrl;
	public String title;
	public String content;
	public String link;
	public String desc;
	/** 广告标识，发现页用stamp，拨号页用timestamp */
	public String stamp;
	public String timestamp;
	/** 广告来源，"gdt"表示广点通原生广告 */
	public String source;
	public String adSource;
	/** 广点通广告位id，空则用R.string.gdt_nativeid */
	public String nativeId;
	/** 2：广告按钮代替关闭按钮，且不自动关闭 */
	public int showType;
	/** 2：普通关闭按钮，高度40% */
	public int closeType;
	/** 倒计时秒数 */
	public int showTime;
	/** 展示时段，格式yyyy-MM-dd HH:mm:ss，空表示不限 */
	public String startTime;
	public String endTime;

	/** 当前是否在展示时段内 */
	public boolean isValid() {
		// A new formatter per call, in the device's default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date now = new Date();
		try {
			// An empty startTime means no lower bound; a moment exactly equal to startTime is not
			// "before", so it counts as valid.
			if (!TextUtils.isEmpty(startTime) && now.before(format.parse(startTime))) {
				return false;
			}
			// Valid through endTime inclusive, because only a time strictly after endTime fails.
			return TextUtils.isEmpty(endTime) || !now.after(format.parse(endTime));
		} catch (ParseException e) {
			// A malformed start or end string makes the ad invalid instead of always showing it.
			return false;
		}
	}
}
