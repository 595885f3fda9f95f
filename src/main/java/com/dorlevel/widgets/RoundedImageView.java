/*
 * Rounded image with a fixed 10dp corner radius.
 */
package com.dorlevel.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 公告图片：圆角为10dp的RoundCornersImageView
 */
public class RoundedImageView extends RoundCornersImageView {

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 10dp converted to pixels; at density 3 the radius is 30px on both axes.
		float radius = 10 * context.getResources().getDisplayMetrics().density;
		setRadius(radius, radius);
	}
}
