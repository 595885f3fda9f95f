/*
 * Draws one dot per page in a row, filling the current one and outlining the rest. Each dot gets a
 * square cell four radii wide, so the view's size follows the count. setCount changes the size and
 * asks for a new layout, while setCurrent only redraws.
 */
package com.ralrino.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** 轮播圆点：每页一个，当前页实心 */
public class UGCircleFlowIndicator extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private int count = 0;
	private int current = 0;

	public UGCircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The radius is 3dp, which is 6 pixels at density 2.
		radius = 3 * context.getResources().getDisplayMetrics().density;
		paint.setColor(0xffffffff);
	}

	public void setCount(int count) {
		this.count = count;
		requestLayout();
	}

	public void setCurrent(int current) {
		this.current = current;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: radius 6 and 3 dots measure 72 by 24 pixels; the incoming measure specs are
		// ignored.
		setMeasuredDimension((int) (count * radius * 4), (int) (radius * 4));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < count; i++) {
			paint.setStyle(i == current ? Paint.Style.FILL : Paint.Style.STROKE);
			// Centers sit at 2r + 4r·i, so with r = 6 they fall at x 12, 36 and 60, all at y 12.
			canvas.drawCircle(radius * 2 + i * radius * 4, radius * 2, radius, paint);
		}
	}
}
