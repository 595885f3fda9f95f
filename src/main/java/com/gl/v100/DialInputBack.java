/*
 * Applies the custom keypad's keys to the dial EditText at the cursor or selection, mimicking
 * normal typing without the system keyboard.
 */
package com.gl.v100;

import android.text.Editable;
import android.view.KeyEvent;
import android.widget.EditText;

import com.dorlevel.fragment.CzDialFragment;
import com.dorlevel.widgets.CzKeyboard;

/**
 * 拨号键盘的按键写入拨号输入框：数字键(7-16)在光标处插入，删除键(67)删掉光标前一位
 */
public class DialInputBack implements CzKeyboard.InputBack {
	private CzDialFragment frag;

	public DialInputBack(CzDialFragment frag) {
		this.frag = frag;
	}

	@Override
	public int getInput(int keyCode) {
		EditText input = frag.dialInput;
		Editable text = input.getText();
		// The selection ends are ordered, so a selection dragged backwards still gives start ≤
		// end.
		int start = Math.min(input.getSelectionStart(), input.getSelectionEnd());
		int end = Math.max(input.getSelectionStart(), input.getSelectionEnd());
		// A negative start means there is no selection, so input goes at the end of the text.
		if (start < 0) {
			start = end = text.length();
		}
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			// Delete removes a selection if there is one. Otherwise it removes the character
			// before the cursor: "1385" with the cursor at 4 becomes "138". At position 0 nothing
			// happens.
			if (start != end) {
				text.delete(start, end);
			} else if (start > 0) {
				text.delete(start - 1, start);
			}
		} else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
			// Digit keycodes are consecutive, so keyCode minus KEYCODE_0 gives the digit.
			// KEYCODE_7 (14) types "7" and replaces any selection.
			text.replace(start, end, String.valueOf(keyCode - KeyEvent.KEYCODE_0));
		}
		// Returns the key code unchanged whether or not it was used.
		return keyCode;
	}
}
