/*
 * Click handler that opens the add-contact flow for the owning main activity, passing an empty
 * string as the preset value.
 */
package com.gl.v100;

import android.view.View;

import com.dorlevel.netPhone.CzMainActivity;

/**
 * 联系人页标题栏的新建联系人按钮
 */
public class AddContactClickListener implements View.OnClickListener {
	private CzMainActivity owner;

	public AddContactClickListener(CzMainActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		ContactsUtil.addContact(owner, "");
	}
}
