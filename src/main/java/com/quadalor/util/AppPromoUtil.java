/*
 * Static promotion helpers: cleaning up a typed number for dialing, messages built from the saved
 * favourable_info preference, and an alert dialog wired to two callbacks.
 */
package com.quadalor.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.quadalor.base.KcUserConfig;

/** 推广相关：号码解析、退出提示、优惠信息、推广对话框 */
public class AppPromoUtil {
	/** 取出号码中的数字（去掉 +86），不足 3 位时返回 null */
	public static String parsePhoneNumber(String text) {
		if (text == null) {
			return null;
		}
		// Keeps only digits and plus signs, so "+86 138-0000" becomes "+861380000" and then, after
		// the prefix check, "1380000".
		String number = text.replaceAll("[^0-9+]", "");
		if (number.startsWith("+86")) {
			number = number.substring(3);
		}
		// Plus signs elsewhere are dropped after the prefix check, so "+1 23" gives "123".
		number = number.replace("+", "");
		// Fewer than three digits, such as "12", gives null.
		return number.length() >= 3 ? number : null;
	}

	/** 退出时显示推荐信息 */
	public static void onExit(Context context) {
		String text = getRecommendText(context);
		if (text != null && text.length() > 0) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}

	/** 优惠信息的第一行 */
	public static String getRecommendText(Context context) {
		String info = getFavourableInfo(context);
		// Returns null, not "", when there is no info; otherwise returns the text before the first
		// newline.
		return info.length() == 0 ? null : info.split("\n")[0];
	}

	/** 优惠信息，没有时为 "" */
	public static String getFavourableInfo(Context context) {
		// A missing key reads as "" through KcUserConfig's default.
		return KcUserConfig.getDataString(context, "favourable_info");
	}

	/** 推广对话框：按钮执行 button，取消执行 first */
	public static void showPromo(int titleRes, String message, final View.OnClickListener first, Context context,
			String buttonText, final View.OnClickListener button) {
		// The positive button runs button, and cancelling runs first, both with a null View, so
		// neither listener may use its argument. Closing through the button is not a cancel, so
		// first does not run then.
		new AlertDialog.Builder(context).setTitle(titleRes).setMessage(message)
				.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						button.onClick(null);
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						first.onClick(null);
					}
				}).show();
	}
}
