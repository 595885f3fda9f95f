package com.gl.v100;

import android.content.Context;
import android.view.View;

import com.dorlevel.html.CzFoundFragment;
import com.dorlevel.item.CzAdConfigItem;

/**
 * 发现页弹出广告的点击：打开广告并隐藏，当天不再弹出（启动页每天重置 JKEY_FOUNDPOP_SHOW）
 */
public class FoundAdClickListener implements View.OnClickListener {

	private CzFoundFragment frag;
	private Context context;
	private CzAdConfigItem item;
	private View adLayout;

	public FoundAdClickListener(CzFoundFragment frag, Context context, CzAdConfigItem item, View adLayout) {
		this.frag = frag;
		this.context = context;
		this.item = item;
		this.adLayout = adLayout;
	}

	@Override
	public void onClick(View v) {
		SpUtil.putBoolean(context, "JKEY_FOUNDPOP_SHOW", false);
		CzFoundFragment.setPopStamp(frag, 0);
		AdManager.getInstance().openAd(item, context);
		adLayout.setVisibility(View.GONE);
	}
}
