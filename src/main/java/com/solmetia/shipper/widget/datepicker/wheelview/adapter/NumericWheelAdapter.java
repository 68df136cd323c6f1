package com.solmetia.shipper.widget.datepicker.wheelview.adapter;

import android.content.Context;

/**
 * The numbers min..max for a WheelView: item i shows min + i (through the format when one is
 * given) followed by the label.
 */
public class NumericWheelAdapter {

	private int minValue;// 最小値
	private int maxValue;// 最大値
	private String format;// 書式（null はそのまま）
	private String label;// 後ろに付く文字

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	public String getItemText(int index) {
		int value = minValue + index;
		String text = format != null ? String.format(format, value) : Integer.toString(value);
		return label != null ? text + label : text;
	}

}
