/*
 * Retries the MiFi page after a load error: shows the loading view again, then reloads the
 * fragment's WebView at its current URL.
 */
package com.gl.v100;

import android.view.View;

import com.dorlevel.html.CzMifiFragment;

/**
 * MiFi页加载失败界面的点击：重新显示加载界面并刷新网页
 */
public class MifiErrorClickListener implements View.OnClickListener {

	private CzMifiFragment frag;

	public MifiErrorClickListener(CzMifiFragment frag) {
		this.frag = frag;
	}

	@Override
	public void onClick(View v) {
		frag.showLoading();
		CzMifiFragment.getWebView(frag).reload();
	}
}
