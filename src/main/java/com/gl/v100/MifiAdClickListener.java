/*
 * Reuses PopAdClickListener's open-and-hide behavior for the MiFi page's pop-up ad, with the same
 * JKEY_FOUNDPOP_SHOW key as the found page.
 */
package com.gl.v100;

import android.content.Context;
import android.view.View;

import com.dorlevel.html.CzMifiFragment;
import com.dorlevel.item.CzAdConfigItem;

/**
 * MiFi 页弹出广告的点击：打开广告并隐藏，记下不再弹出（MiFi 页收到新的广告时间戳时重新打开 JKEY_FOUNDPOP_SHOW）
 */
public class MifiAdClickListener extends PopAdClickListener {

	public MifiAdClickListener(CzMifiFragment frag, Context context, CzAdConfigItem item, View adLayout) {
		super(context, item, adLayout, "JKEY_FOUNDPOP_SHOW");
	}
}
