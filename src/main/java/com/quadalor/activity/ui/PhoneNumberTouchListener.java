/*
 * Touch handler that lets taps on the number field place the caret while the soft keyboard stays
 * down.
 */
package com.quadalor.activity.ui;

import android.content.Context;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** 点击输入框只放置光标，不弹出软键盘 */
public class PhoneNumberTouchListener implements View.OnTouchListener {
	private final KcDialActivity act;

	public PhoneNumberTouchListener(KcDialActivity act) {
		this.act = act;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int inputType = act.phoneNumberEdit.getInputType();
		// With input type TYPE_NULL during the forwarded event, the field does not ask for the
		// keyboard. The original type is restored straight after.
		act.phoneNumberEdit.setInputType(InputType.TYPE_NULL);
		act.phoneNumberEdit.onTouchEvent(event);
		act.phoneNumberEdit.setInputType(inputType);
		((InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(act.phoneNumberEdit.getWindowToken(), 0);
		// Returning true consumes the event, so the field's own touch handling does not run a
		// second time.
		return true;
	}
}
