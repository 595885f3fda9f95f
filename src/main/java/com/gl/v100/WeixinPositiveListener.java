/*
 * Reuses QqPositiveListener with a different target package name and not-installed message; all
 * behaviour lives in that parent.
 */
package com.gl.v100;

import com.dorlevel.me.CzContactUsActivity;

/**
 * 打开微信提示框的“确定”按钮：公众号已复制，打开微信后可直接粘贴搜索
 */
public class WeixinPositiveListener extends QqPositiveListener {

	public WeixinPositiveListener(CzContactUsActivity owner) {
		super(owner, "com.tencent.mm", "您还没有安装微信");
	}
}
