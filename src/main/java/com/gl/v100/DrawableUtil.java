/*
 * Returns a drawable resource tinted with a color resource.
 */
package com.gl.v100;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * 图片着色。
 */
public class DrawableUtil {

	/** 返回用颜色资源着色后的图片（着色的是副本，不影响其他地方用的同一图片） */
	public static Drawable tintDrawable(Context ctx, int drawableRes, int colorRes) {
		// mutate keeps the color filter from spreading to other users of this resource.
		Drawable drawable = ContextCompat.getDrawable(ctx, drawableRes).mutate();
		// SRC_IN keeps the image's alpha shape and replaces its colors.
		drawable.setColorFilter(ContextCompat.getColor(ctx, colorRes), PorterDuff.Mode.SRC_IN);
		return drawable;
	}
}
