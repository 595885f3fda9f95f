/*
 * Clickable span for the terms text that shows a short toast on the registration activity. It
 * starts no activity.
 */
package com.quadalor.activity.sildingscreen;

import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

/** 服务条款 */
public class TermsClickableSpan extends ClickableSpan {
	private final KcWelcomeNewRegisterActivity act;

	public TermsClickableSpan(KcWelcomeNewRegisterActivity act) {
		this.act = act;
	}

	@Override
	public void onClick(View widget) {
		act.mToast.show("服务条款页面", Toast.LENGTH_SHORT);
	}
}
