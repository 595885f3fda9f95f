/*
 * Drives three NumberPickers for year, month and day found under one root view, and keeps the day
 * range equal to the length of the chosen month. A year or month change recomputes the day
 * maximum. initDate sets year and month first, then the day range, then the day, so a day such as
 * 31 is not clamped by a stale range. screenHeight must be set before initDate, because it sizes
 * the root view.
 */
package com.gl.v100;

import android.view.View;
import android.widget.NumberPicker;

import com.quadalor.R;

import java.util.Calendar;

/**
 * 生日选择：timepicker布局中的年、月、日三个滚轮
 */
public class WheelDatePicker {
	public int screenHeight;
	private View root;
	private NumberPicker yearPicker, monthPicker, dayPicker;

	public WheelDatePicker(View root) {
		this.root = root;
		yearPicker = (NumberPicker) root.findViewById(R.id.year);
		monthPicker = (NumberPicker) root.findViewById(R.id.month);
		dayPicker = (NumberPicker) root.findViewById(R.id.day);
		yearPicker.setMinValue(1900);
		// Years run from 1900 to the current year, so future years cannot be picked.
		yearPicker.setMaxValue(Calendar.getInstance().get(Calendar.YEAR));
		monthPicker.setMinValue(1);
		monthPicker.setMaxValue(12);
		dayPicker.setMinValue(1);
		NumberPicker.OnValueChangeListener dayUpdater = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Only year and month change a month's length, so the day picker gets no such
				// listener.
				updateDays();
			}
		};
		yearPicker.setOnValueChangedListener(dayUpdater);
		monthPicker.setOnValueChangedListener(dayUpdater);
	}

	/**
	 * @param month 从0开始（Calendar.MONTH）
	 */
	public void initDate(int year, int month, int day) {
		// 滚轮区高度取屏幕高度的四分之一
		root.setMinimumHeight(screenHeight / 4);
		// month arrives 0-based as Calendar.MONTH gives it, while the picker shows 1–12, hence the
		// +1.
		yearPicker.setValue(year);
		monthPicker.setValue(month + 1);
		updateDays();
		dayPicker.setValue(day);
	}

	/** 当月天数 */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// clear() drops the time fields, and the picker's month is turned back to 0-based. Month 2
		// in year 2024 gives a maximum of 29, and in 2023 gives 28.
		calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
		dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	/** 选中的日期 yyyy-MM-dd */
	public String getTime() {
		// Month and day are zero-padded to two digits: year 1990, month 3, day 7 gives
		// "1990-03-07".
		return String.format("%d-%02d-%02d", yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
	}
}
