/*
 * Handles a click on the found page's pop-up ad by resetting the fragment's pop stamp to 0, then
 * running PopAdClickListener's open-and-hide logic with the JKEY_FOUNDPOP_SHOW key.
 */
package com.gl.v100;

import android.content.Context;
import android.view.View;

import com.dorlevel.html.CzFoundFragment;
import com.dorlevel.item.CzAdConfigItem;

/**
 * 发现页弹出广告的点击：打开广告并隐藏，当天不再弹出（启动页每天重置 JKEY_FOUNDPOP_SHOW）
 */
public class FoundAdClickListener extends PopAdClickListener {

	private CzFoundFragment frag;

	public FoundAdClickListener(CzFoundFragment frag, Context context, CzAdConfigItem item, View adLayout) {
		super(context, item, adLayout, "JKEY_FOUNDPOP_SHOW");
		this.frag = frag;
	}

	@Override
	public void onClick(View v) {
		CzFoundFragment.setPopStamp(frag, 0);
		super.onClick(v);
	}
}
