package com.solmetia.shipper.widget.datepicker.wheelview;

/**
 * Hears a WheelView's drag: when it starts, and when it ends with the current item final.
 */
public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
