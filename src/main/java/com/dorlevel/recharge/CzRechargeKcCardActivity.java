/*
 * Lets the user recharge with a prepaid card in one of two modes, chosen from the launching
 * intent: password-only when the pay type or its description is missing, and card number plus
 * password otherwise. loadIntent sets the title and hides the number field in password-only mode,
 * and onClick checks the same condition to choose the validation and request in checkAndSubmit.
 * Two text watchers split input into groups of four with spaces, and the spaces are stripped
 * before sending. A submit disables the button until handleBaseMessage gets the reply, which
 * clears both fields and enables it again.
 */
package com.dorlevel.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlevel.base.activity.CzBaseActivity;
import com.gl.v100.AppUtil;
import com.gl.v100.CallApi;
import com.gl.v100.ClickUtil;
import com.gl.v100.DeviceInfo;
import com.quadalor.R;

import java.util.Hashtable;

/**
 * 充值卡充值
 */
public class CzRechargeKcCardActivity extends CzBaseActivity implements View.OnClickListener {
	private EditText pwdEdit,numberEdit;
	private Button submitButton; 
	private TextView pwdCountView,numberTitleView;
	/**
	 * Filled from the intent extras in loadIntent; payType and payTypeDesc decide the mode for the
	 * whole screen.
	 */
	private String payKind,payType,price,goodsId,payTypeDesc,operParam;
	private LinearLayout cardTopLayout;
	private TextView moneyView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.cz_regcharge_kccard);
		setLeftButtonBackground(R.drawable.cz_back_selecter);
		initViews();
		loadIntent(getIntent());
	}
	
	/**初始化View**/
	private void initViews() {
		pwdEdit = (EditText) findViewById(R.id.kccard_pwd);
		numberEdit=(EditText) findViewById(R.id.kccard_number);
		submitButton = (Button) findViewById(R.id.kccard_btn);
		pwdCountView=(TextView)findViewById(R.id.kccard_pwd_number);
		numberTitleView=(TextView)findViewById(R.id.kccard_number_tv);
		cardTopLayout=(LinearLayout)findViewById(R.id.recharge_mobilecard_top);
		moneyView=(TextView)findViewById(R.id.recharge_mobilecard_money);
		
		if(!"ST15i".equals(DeviceInfo.phoneModel)){
			pwdEdit.setEllipsize(TextUtils.TruncateAt.END);
		}
		
		submitButton.setOnClickListener(this);
		
		//添加充值密码格式改变监听器
		pwdEdit.addTextChangedListener(new CardPwdWatcher());
		
		//添加充值卡格式改变监听器
		numberEdit.addTextChangedListener(new CardNumberWatcher());
	}
	
	
	private void loadIntent(Intent intent){
		
		goodsId=intent.getStringExtra("goodsid");
		price=intent.getStringExtra("mPrice");
		payType=intent.getStringExtra("mPayType");
		payKind=intent.getStringExtra("mPayKind");
		payTypeDesc=intent.getStringExtra("mPayTypeDesc");
		operParam = intent.getStringExtra("operparam");
		// In password-only mode the number field, its title, its divider and the amount header are
		// hidden, and the method returns before the price is read.
		if(TextUtils.isEmpty(payTypeDesc)||TextUtils.isEmpty(payType)){
			mTitleView.setText(getResources().getString(R.string.card_recharge));
			numberEdit.setVisibility(View.GONE);
			numberTitleView.setVisibility(View.GONE);
			findViewById(R.id.kccard_number_line).setVisibility(View.GONE);
			cardTopLayout.setVisibility(View.GONE);
			return;
		}else{
			mTitleView.setText(payTypeDesc);
		}
		
		// The price extra is parsed as a whole number and divided by 100 with integer division, so
		// "250" shows as 2 followed by the yuan text. A missing or blank price shows 0, and text
		// other than digits makes parseInt throw.
		int mPrice=0;
		if(price != null && !TextUtils.isEmpty(price.trim())){
			mPrice=Integer.parseInt(price.trim());
		}
		moneyView.setText(mPrice/100+mResources.getString(R.string.yuan));
	}
	
	/**
	 * Submit is enabled again when the user comes back to the screen, since a submit leaves the
	 * button disabled until a reply arrives.
	 */
	protected void onResume() {
		super.onResume();
		submitButton.setEnabled(true);
	};

	/**充值密码格式改变监听器**/
	class CardPwdWatcher implements TextWatcher{
		private int lastLength = 0;
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {
			String temp = pwdEdit.getText().toString().replaceAll(" ", "");
			pwdCountView.setText(Html.fromHtml(mResources.getString(R.string.recharge_card_pwd)+"(<font color=#41B2F7>"+temp.length()+"</font>)"));
			// Spaces are only added while the text grows or keeps its length. On deletion
			// lastLength just follows the text, so erasing a space does not add it straight back.
			if(lastLength <= pwdEdit.getText().length()) {
				// The listener is removed around setText so that the inserted space does not call
				// this method again recursively.
				pwdEdit.removeTextChangedListener(this);
				int next=spaceIndices.length;
				for (int i = 0; i < next; i++) {
					// Typing the fourth character gives length 4, so the text becomes "1234 " with
					// the cursor at the end. The next space comes at length 9, after "1234 5678",
					// and the last at 24.
					if(pwdEdit.getText().length()==spaceIndices[i]){
						pwdEdit.setText(s+" ");
						pwdEdit.setSelection(pwdEdit.length());
					}
				}
				lastLength = pwdEdit.getText().length();
				pwdEdit.addTextChangedListener(this);
				return;
			}
			lastLength = pwdEdit.getText().length();
		}
		
	}
	
	/**
	 * These are raw lengths, spaces included, at which a space is appended. Each is five past the
	 * previous one: four characters plus the inserted space. Both watchers share this array.
	 */
	public int[] spaceIndices={4, 9, 14, 19, 24};
	
	/**充值卡号格式改变监听器**/
	class CardNumberWatcher implements TextWatcher{
		private int lastLength = 0;
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			String temp = numberEdit.getText().toString().replaceAll(" ", "");
			numberTitleView.setText(Html.fromHtml(mResources.getString(R.string.recharge_card_number)+"(<font color=#41B2F7>"+temp.length()+"</font>)"));
			if(lastLength <= numberEdit.getText().length()) {
				numberEdit.removeTextChangedListener(this);
				int next=spaceIndices.length;
				for (int i = 0; i < next; i++) {
					if(numberEdit.getText().length()==spaceIndices[i]){
						numberEdit.setText(s+" ");
						numberEdit.setSelection(numberEdit.length());
					}
				}
				lastLength = numberEdit.getText().length();
				numberEdit.addTextChangedListener(this);
				return;
			}
			lastLength = numberEdit.getText().length();
		}
		
	}
	
	@Override
	public void onClick(View view) {
		// Ignores rapid repeat taps, as judged by ClickUtil.
		if(ClickUtil.isFastClick()){
			return;
		}
		
		if(TextUtils.isEmpty(payTypeDesc)||TextUtils.isEmpty(payType)){
			// The password-only check follows the page's mode: an empty description or pay type.
			checkAndSubmit(true);
		}else{
			checkAndSubmit(false);
		}
	}
	
	private void checkAndSubmit(boolean isMonth){
		if(isMonth){
			String cardPwd=pwdEdit.getText().toString().replaceAll(" ", "");
			// Password-only mode needs at least 12 characters once spaces are removed; shorter
			// input only shows a prompt.
			if(cardPwd==null||"".equals(cardPwd)||cardPwd.length()<=11){
				Toast.makeText(mContext, mResources.getString(R.string.card_recharge_promt), Toast.LENGTH_SHORT).show();
			}else{
				submitPwdRecharge(cardPwd);
				// The button stays disabled until handleBaseMessage or onResume enables it again.
				submitButton.setEnabled(false);
			}
		}else{
			String cardNumber=numberEdit.getText().toString().replaceAll(" ", "");
			String cardPwd = pwdEdit.getText().toString().replaceAll(" ", "");
			// Card mode needs both fields to be non-empty after spaces are removed; no length
			// check is applied here.
			if(TextUtils.isEmpty(cardNumber)||TextUtils.isEmpty(cardPwd)){
				Toast.makeText(mContext, mResources.getString(R.string.card_recharge_promt2), Toast.LENGTH_SHORT).show();
			}else{
				submitCardRecharge(cardNumber, cardPwd);
				submitButton.setEnabled(false);
			}
		}
	}
	
	/**仅凭充值密码充值**/
	private void submitPwdRecharge(String cardPwd) {
		Hashtable<String, String> hashtable = new Hashtable<String, String>();
		hashtable.put("paytype","5");
		hashtable.put("goodsid", "40010");
		hashtable.put("src","55");
		// The order number is the current time in milliseconds followed by Math.round of a value
		// in [1000, 10000), usually four digits. For example, 123 milliseconds and 4821 give
		// "1234821".
		String mOrderSn = System.currentTimeMillis() + "" + Math.round(Math.random() * 9000.0D + 1000.0D);
		hashtable.put("ordersn", mOrderSn);
		hashtable.put("wmlflag", "n");
		// Password-only requests send a fixed pay type, goods id and card number rather than the
		// intent extras.
		hashtable.put("cardno","123456");
		hashtable.put("cardpwd",cardPwd);
		hashtable.put("subbank", "");

		hashtable.put("syncflag", "y");
		CallApi.getInstance(mContext).sendRequest(hashtable, mBaseHandler,"action_rechargemobile");
	}
	/**接入充值卡充值**/
	private void submitCardRecharge(String cardNumber,String cardPwd) {
		
		// For pay kind 708 the typed card number is replaced, and the fixed pay type and goods id
		// from submitPwdRecharge are used. Other kinds send the intent's payType and goodsId.
		if(payKind.equals("708")){
			cardNumber="123456";
		}
		
		Hashtable<String,String> hashtable=new Hashtable<String,String>();
		
		if(payKind.equals("708")){
			hashtable.put("paytype","5");
			hashtable.put("goodsid","40010");
		}else{
			hashtable.put("paytype",payType);
			hashtable.put("goodsid",goodsId);
		}
		hashtable.put("src","55");
		String mOrderSn = System.currentTimeMillis() + "" + Math.round(Math.random() * 9000.0D + 1000.0D);
		hashtable.put("ordersn", mOrderSn);
		hashtable.put("wmlflag", "n");
		hashtable.put("cardno",cardNumber);
		hashtable.put("cardpwd", cardPwd);
		hashtable.put("subbank", "");
		hashtable.put("syncflag", "y");
		// operparam is sent only when the intent supplied it.
		if(operParam != null){
			hashtable.put("operparam", operParam);
		}
		CallApi.getInstance(mContext).sendRequest(hashtable, mBaseHandler,"action_rechargemobile");
	}
	
	@Override
	protected void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);
		
		// Every reply clears both fields and enables submit again. Clearing runs the watchers, and
		// since the text shrank they only reset lastLength and show a count of 0.
		numberEdit.setText("");
		pwdEdit.setText("");
		
		submitButton.setEnabled(true);
		// Only codes 1234 and 2345 get extra handling. The first opens link "3010" through
		// AppUtil, and the second shows the "reason" string from the message data as a toast.
		switch(msg.what){
		case 1234:
			AppUtil.openLink(mContext, "3010",null);
			break;
		case 2345:
			Toast.makeText(mContext, msg.getData().getString("reason"), Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
