/*
 * Stops the system soft keyboard from appearing when the dial input is touched, so only the custom
 * keypad is used for entry.
 */
package com.gl.v100;

import android.content.Context;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dorlevel.fragment.CzDialFragment;

/**
 * 触摸号码输入框时不弹出系统软键盘（光标照常移动，点击照常处理）
 */
public class DialInputTouchListener implements View.OnTouchListener {
	private CzDialFragment frag;

	public DialInputTouchListener(CzDialFragment frag) {
		this.frag = frag;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// TYPE_NULL tells the input method not to open for this field. The method then also hides
		// any keyboard already shown.
		frag.dialInput.setInputType(InputType.TYPE_NULL);
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		// Returning false lets the EditText process the touch, so the cursor still moves and click
		// listeners still fire.
		return false;
	}
}
