/*
 * Dialog built by a Builder that collects title, content view and up to two buttons. create
 * inflates cz_custom_dialog, fills them in and returns the dialog without showing it.
 */
package com.dorlevel.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quadalor.R;

/**
 * 带标题、自定义内容和确定/取消按钮的对话框
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	/**
	 * Setters return the builder so calls can chain; nothing is applied until create.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private View contentView;
		private String positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Sets the content view, despite the setter's name; it is added to the content frame in
		 * create.
		 */
		public Builder setContextView(View view) {
			this.contentView = view;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			// Must precede setContentView; requesting a window feature after content is set
			// throws.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.cz_custom_dialog);
			((TextView) dialog.findViewById(R.id.custom_dialog_title)).setText(title);
			// Without a content view the frame stays empty.
			if (contentView != null) {
				((FrameLayout) dialog.findViewById(R.id.custom_dialog_content)).addView(contentView);
			}
			// Passes BUTTON_POSITIVE or BUTTON_NEGATIVE so one shared listener can tell which
			// button was pressed.
			bindButton(dialog, (Button) dialog.findViewById(R.id.custom_dialog_ok), positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (Button) dialog.findViewById(R.id.custom_dialog_cancel), negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private void bindButton(final CustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// A button whose text was never set is hidden, so a dialog may have one, two or no
			// buttons.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is optional; a button with text but no listener still closes
					// the dialog.
					if (listener != null) {
						listener.onClick(dialog, which);
					}
					// Dismiss runs after the listener, so the listener still sees the dialog open.
					dialog.dismiss();
				}
			});
		}
	}
}
