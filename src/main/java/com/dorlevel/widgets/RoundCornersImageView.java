/*
 * ImageView that clips its drawing to a rounded rectangle the size of the view when either radius
 * is positive. It reuses one Path and one RectF across draws.
 */
package com.dorlevel.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角ImageView（头像）
 */
public class RoundCornersImageView extends ImageView {

	private float radiusX, radiusY;
	private Path path = new Path();
	private RectF rect = new RectF();

	public RoundCornersImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 圆角半径，单位px */
	public void setRadius(float rx, float ry) {
		radiusX = rx;
		radiusY = ry;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With both radii zero it draws as a plain ImageView without clipping.
		if (radiusX > 0 || radiusY > 0) {
			path.reset();
			// Rebuilt each draw so size changes are followed.
			rect.set(0, 0, getWidth(), getHeight());
			path.addRoundRect(rect, radiusX, radiusY, Path.Direction.CW);
			// Clip is set before super.onDraw so the image content is cut to the rounded shape.
			canvas.clipPath(path);
		}
		super.onDraw(canvas);
	}
}
