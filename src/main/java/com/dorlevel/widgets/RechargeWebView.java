/*
 * WebView with JavaScript and DOM storage on, page loads kept inside the view, and a bridge
 * exposed to scripts as KcRecharge. The bridge's selectContact records the script's callback name
 * on the hosting CzRechargeActivity. It then opens the system contact picker.
 */
package com.dorlevel.widgets;

import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorlevel.recharge.CzRechargeActivity;

/**
 * 充值页的商城网页。网页可调用 KcRecharge.selectContact('回调名') 选择联系人，
 * 选中的号码由CzRechargeActivity.onActivityResult(1)回传给该js回调。
 */
public class RechargeWebView extends WebView {

	public RechargeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		setWebViewClient(new WebViewClient());
		// Scripts in any loaded page can call this bridge by the name KcRecharge.
		addJavascriptInterface(new JsBridge(), "KcRecharge");
	}

	class JsBridge {
		@JavascriptInterface
		public void selectContact(String callbackName) {
			// Assumes the view's context is CzRechargeActivity; inside any other host the cast
			// throws.
			CzRechargeActivity activity = (CzRechargeActivity) getContext();
			// Stored so the activity knows which JavaScript function to call when the result
			// arrives.
			activity.callbackName = callbackName;
			// Request code 1 is the value the activity must match in onActivityResult.
			activity.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1);
		}
	}
}
