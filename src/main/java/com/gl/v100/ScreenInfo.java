package com.gl.v100;

/**
 * 与 ScreenUtil 是同一份屏幕尺寸：ScreenInfo.screenWidth 就是 ScreenUtil.screenWidth。
 */
public class ScreenInfo extends ScreenUtil {
}
