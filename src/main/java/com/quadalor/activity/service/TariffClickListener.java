/*
 * Click handler that opens the in-app HTML page at the stored tariff_url, titled with the tariff
 * button's string.
 */
package com.quadalor.activity.service;

import android.content.Intent;
import android.view.View;

import com.quadalor.activity.KcHtmlActivity;
import com.quadalor.base.KcUserConfig;
import com.uuwldh.R;

/** 资费说明页面（tariff_url） */
public class TariffClickListener implements View.OnClickListener {
	private final KcFavourableActivity act;

	public TariffClickListener(KcFavourableActivity act) {
		this.act = act;
	}

	@Override
	public void onClick(View v) {
		// The URL is read from user config at click time, so a later update is picked up without
		// building a new listener.
		act.startActivity(new Intent(act, KcHtmlActivity.class)
				.putExtra("url", KcUserConfig.getDataString(act, "tariff_url"))
				.putExtra("title", act.getString(R.string.favourate_button_tariff)));
	}
}
