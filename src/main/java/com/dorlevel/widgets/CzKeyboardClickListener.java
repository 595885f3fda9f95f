package com.dorlevel.widgets;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.gl.v100.BackupUtil;
import com.gl.v100.ClickUtil;
import com.gl.v100.DeviceInfo;
import com.quadalor.R;

/**
 * Forwards Android KeyEvent key codes: 7–16 for digits 0–9, 67 for delete.
 */
class CzKeyboardClickListener implements View.OnClickListener {
	final private CzKeyboard owner;
	
	public CzKeyboardClickListener(CzKeyboard owner) {
		super();
		this.owner=owner;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.DigitOneButton:
			owner.inputBack.getInput(8);
			owner.playTone(1);
			break;
		case R.id.DigitTwoButton:
			owner.inputBack.getInput(9);
			owner.playTone(2);
			break;
		case R.id.DigitThreeButton:
			owner.inputBack.getInput(10);
			owner.playTone(3);
			break;
		case R.id.DigitFourButton:
			owner.inputBack.getInput(11);
			owner.playTone(4);
			break;
		case R.id.DigitFiveButton:
			owner.inputBack.getInput(12);
			owner.playTone(5);
			break;
		case R.id.DigitSixButton:
			owner.inputBack.getInput(13);
			owner.playTone(6);
			break;
		case R.id.DigitSevenButton:
			owner.inputBack.getInput(14);
			owner.playTone(7);
			break;
		case R.id.DigitEightButton:
			owner.inputBack.getInput(15);
			owner.playTone(8);
			break;
		case R.id.DigitNineButton:
			owner.inputBack.getInput(16);
			owner.playTone(9);
			break;
		case R.id.DigitZeroButton:
			owner.inputBack.getInput(7);
			owner.playTone(12);
			break;
		case R.id.DigitHideButton:
			// The hide key pastes the clipboard; fast repeat taps are ignored.
			if(!ClickUtil.isFastClick()){
				// 粘贴时，加上清除输入框的操作
				owner.edtv.setText("");
				
				// The field is already cleared, so an empty clipboard or a failure leaves it
				// empty.
				String text="";
				try {
					ClipboardManager temp = (ClipboardManager) owner.mContext
							.getSystemService(Context.CLIPBOARD_SERVICE); 
					
					if (DeviceInfo.sdkVersion > 11) {
						if (temp.getText() != null){
							text = temp.getText().toString().trim();
						}
					} else {
						if (temp.getText() != null){
							text = temp.getText().toString().trim();
						}
					}
					
					String beifenstr = "intent:#Intent;S.K_1171477665";

					// Text with this prefix goes to BackupUtil and is not pasted.
					if (text.toString().startsWith(beifenstr)) {
						BackupUtil.save("beifen",text.toString());
						text = "";
						
					}
					if (!TextUtils.isEmpty(text)) {
						
						// Appends "1" and puts the cursor after it, then sends delete so the
						// callback handles the paste. For example "123" becomes "1231" with the
						// cursor at 4, and a delete at the cursor gives "123".
						int i = Integer.valueOf(1).intValue();
						StringBuilder localStringBuilder = new StringBuilder(
								String.valueOf(text));
						owner.edtv.setText(localStringBuilder.append(i).toString());
						owner.edtv.setSelection(text.length()+1);
						owner.inputBack.getInput(67);// 删除键码
					} else {
						Toast.makeText(owner.mContext,
								owner.mContext.getResources().getString(
										R.string.key_paste_promt1),
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(owner.mContext,
							owner.mContext.getResources().getString(
									R.string.key_paste_promt2), Toast.LENGTH_SHORT)
							.show();
				}
				


			}
			break;
		case R.id.DigitDeleteButton:
			//判断长按事件
			owner.scannelNumber++;
			// The counter is never reset, so the hint shows once per keyboard, on the third tap.
			if(owner.scannelNumber==3){
				//提示 长按可以清空全部号码
				Toast.makeText(owner.mContext, "长按可以清空全部号码", Toast.LENGTH_LONG).show();
			}
			owner.inputBack.getInput(67);
			owner.playTone(15);
			break;

		default:
			break;
		}
	}
}
