/*
 * EditText that shows a half-size clear icon on the right when it has focus and text. Tapping the
 * icon's area clears the text. updateClearIcon runs on every text change and focus change and
 * keeps the other three compound drawables.
 */
package com.dorlevel.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除图标的输入框：有文字且有焦点时显示右侧×，点击清空
 */
public class ClearEditText extends EditText {

	private Drawable clearDrawable;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A platform drawable, shared per resource; bounds must be set because
		// setCompoundDrawables uses them as given.
		clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		// Half the intrinsic size; for a 48px icon the drawn icon is 24x24.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth() / 2, clearDrawable.getIntrinsicHeight() / 2);
		// Runs once here so the initial state matches; with no focus at construction the icon
		// starts hidden.
		updateClearIcon();
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateClearIcon();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearIcon();
	}

	private void updateClearIcon() {
		Drawable[] drawables = getCompoundDrawables();
		// Both conditions are needed: the icon appears only while focused and non-empty.
		boolean show = hasFocus() && getText().length() > 0;
		// Index 2 is the right drawable; indices 0, 1 and 3 (left, top, bottom) are passed back
		// unchanged.
		setCompoundDrawables(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only acts when the icon is shown; the hit zone is everything right of width minus total
		// right padding, which includes the drawable and its padding.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			setText("");
			// Consumes the touch so the cursor does not move; setText("") also fires
			// onTextChanged, which hides the icon.
			return true;
		}
		return super.onTouchEvent(event);
	}
}
