/*
 * Click handler shared by every CzKeyboard key. It maps each button id to a key code, sends that
 * code through the owner's InputBack, and plays a DTMF tone through owner.playTone. It reads and
 * writes the owner's package-visible fields directly, so the owner's EditText and callback must
 * already be set. The hide key instead replaces the field's contents with clipboard text.
 */
package com.dorlevel.widgets;

import android.content.ClipboardManager;
import android.content.Context;
import android.media.ToneGenerator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.gl.v100.BackupUtil;
import com.gl.v100.ClickUtil;
import com.gl.v100.DeviceInfo;
import com.quadalor.R;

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
			// Each digit key sends its key code first and then plays its tone.
			owner.inputBack.getInput(KeyEvent.KEYCODE_1);
			owner.playTone(ToneGenerator.TONE_DTMF_1);
			break;
		case R.id.DigitTwoButton:
			owner.inputBack.getInput(KeyEvent.KEYCODE_2);
			owner.playTone(ToneGenerator.TONE_DTMF_2);
			break;
		case R.id.DigitThreeButton:
			owner.inputBack.getInput(KeyEvent.KEYCODE_3);
			owner.playTone(ToneGenerator.TONE_DTMF_3);
			break;
		case R.id.DigitFourButton:
			owner.inputBack.getInput(KeyEvent.KEYCODE_4);
			owner.playTone(ToneGenerator.TONE_DTMF_4);
			break;
		case R.id.DigitFiveButton:
			owner.inputBack.getInput(KeyEvent.KEYCODE_5);
			owner.playTone(ToneGenerator.TONE_DTMF_5);
			break;
		case R.id.DigitSixButton:
			owner.inputBack.getInput(KeyEvent.KEYCODE_6);
			owner.playTone(ToneGenerator.TONE_DTMF_6);
			break;
		case R.id.DigitSevenButton:
			owner.inputBack.getInput(KeyEvent.KEYCODE_7);
			owner.playTone(ToneGenerator.TONE_DTMF_7);
			break;
		case R.id.DigitEightButton:
			owner.inputBack.getInput(KeyEvent.KEYCODE_8);
			owner.playTone(ToneGenerator.TONE_DTMF_8);
			break;
		case R.id.DigitNineButton:
			owner.inputBack.getInput(KeyEvent.KEYCODE_9);
			owner.playTone(ToneGenerator.TONE_DTMF_9);
			break;
		case R.id.DigitZeroButton:
			owner.inputBack.getInput(KeyEvent.KEYCODE_0);
			owner.playTone(ToneGenerator.TONE_DTMF_A);
			break;
		case R.id.DigitHideButton:
			// The field is cleared before the clipboard is read, so an empty or rejected clipboard
			// leaves the field empty.
			if(!ClickUtil.isFastClick()){
				// 粘贴时，加上清除输入框的操作
				owner.edtv.setText("");
				
				String text="";
				try {
					ClipboardManager clipboard = (ClipboardManager) owner.mContext
							.getSystemService(Context.CLIPBOARD_SERVICE); 
					
					// text stays empty when getText returns null; otherwise it holds the trimmed
					// clip.
					if (DeviceInfo.sdkVersion > 11) {
						if (clipboard.getText() != null){
							text = clipboard.getText().toString().trim();
						}
					} else {
						if (clipboard.getText() != null){
							text = clipboard.getText().toString().trim();
						}
					}
					
					// Clipboard text that starts with this fixed prefix is passed to
					// BackupUtil.save under the key "beifen" and then cleared. It is therefore
					// never pasted, and the empty-clipboard toast appears instead.
					String beifenstr = "intent:#Intent;S.K_1171477665";

					if (text.startsWith(beifenstr)) {
						BackupUtil.save("beifen",text);
						text = "";
						
					}
					if (!TextUtils.isEmpty(text)) {
						
						// For example, clip "123" sets the field to "1231" with the cursor at 4,
						// and then a delete key code is sent, so a delete applied at the cursor
						// removes only the appended 1.
						owner.edtv.setText(text + "1");
						owner.edtv.setSelection(text.length()+1);
						owner.inputBack.getInput(KeyEvent.KEYCODE_DEL);// 删除键码
					} else {
						Toast.makeText(owner.mContext,
								owner.mContext.getResources().getString(
										R.string.key_paste_promt1),
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Any exception while reading the clipboard or pasting shows the second prompt
					// instead of the first.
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
			owner.deleteClickCount++;
			// The hint appears only on the third tap and not on later ones, because the count is
			// tested for equality.
			if(owner.deleteClickCount==3){
				//提示 长按可以清空全部号码
				Toast.makeText(owner.mContext, "长按可以清空全部号码", Toast.LENGTH_LONG).show();
			}
			// Every tap still sends one delete and plays the D tone after the count check.
			owner.inputBack.getInput(KeyEvent.KEYCODE_DEL);
			owner.playTone(ToneGenerator.TONE_DTMF_D);
			break;

		default:
			break;
		}
	}
}
