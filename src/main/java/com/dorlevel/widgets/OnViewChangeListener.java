package com.dorlevel.widgets;

/**
 * ScrollLayout页面切换监听
 */
public interface OnViewChangeListener {
	/**
	 * @param pageIndex 当前页
	 * @param fromSlide true：切换到pageIndex页；false：在最后一页继续向后滑动
	 */
	void OnViewChange(int pageIndex, boolean fromSlide);
}
