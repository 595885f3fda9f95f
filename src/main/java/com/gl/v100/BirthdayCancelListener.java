/*
 * Cancel action for the birthday picker; all of its behaviour comes from DialogDismissListener.
 */
package com.gl.v100;

import com.dorlevel.me.CzUserDataActivity;

/**
 * 生日选择取消
 */
public class BirthdayCancelListener extends DialogDismissListener {

	public BirthdayCancelListener(CzUserDataActivity owner) {
	}
}
