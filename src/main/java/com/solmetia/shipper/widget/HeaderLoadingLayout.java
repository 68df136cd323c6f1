package com.solmetia.shipper.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.solmetia.shipper.utils.LLMyTool;
import com.welrenia.android.freight.R;

/**
 * The header above a PullToRefreshBase's list: 下拉刷新 while pulled less than its height, 松开刷新
 * beyond it, 正在刷新… with the progress wheel while refreshing, and the last update time below.
 */
public class HeaderLoadingLayout extends LoadingLayout {

	private TextView mTimeText;// 最後の更新時点

	public HeaderLoadingLayout(Context context) {
		super(context);
		mTimeText = new TextView(context);
		mTimeText.setTextSize(12);
		mTimeText.setTextColor(getResources().getColor(R.color.text_grey_color));
		mTimeText.setVisibility(GONE);
		mTextColumn.addView(mTimeText);
		setState(State.RESET);
	}

	/**
	 * The header's height is fixed, so a pull can be measured before the header is laid out.
	 */
	@Override
	public int getContentSize() {
		return LLMyTool.dip2px(getContext(), 60);
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mTimeText.setText(getContext().getString(R.string.pull_to_refresh_header_last_time, label));
		mTimeText.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
	}

	@Override
	protected void onStateChanged(State state, State oldState) {
		if (state == State.RELEASE_TO_REFRESH) {
			mHintText.setText(R.string.pull_to_refresh_header_hint_ready);
		} else if (state == State.REFRESHING) {
			mHintText.setText(R.string.pull_to_refresh_header_hint_loading);
		} else {
			mHintText.setText(R.string.pull_to_refresh_header_hint_normal);
		}
	}

}
